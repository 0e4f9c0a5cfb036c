package input

import android.app.Application
import android.graphics.Canvas
import config.ClockSettings
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/** Where things go on a dial and where the dial goes on a canvas. */
object ClockGeometry {
    /** X of the point [radius] from [center] at [angle] radians, clockwise from 12 o'clock. */
    fun pointX(angle: Float, radius: Float, center: Float): Float = center + radius * sin(angle)

    fun pointY(angle: Float, radius: Float, center: Float): Float = center - radius * cos(angle)

    /** Side of the square preview bitmap: the screen's shorter side. */
    fun clockSize(app: Application): Int =
        app.resources.displayMetrics.let { min(it.widthPixels, it.heightPixels) }

    /** Dial diameter on a square of [side]: the settings' size 50-150 % of two thirds of it, so 150 % fills it. */
    fun dialSize(side: Int, settings: ClockSettings): Int = side * settings.size.coerceIn(50, 150) / 150

    /** Dial centre across [canvas] from the stored position, kept so the whole dial stays on it. */
    fun centerX(canvas: Canvas, size: Int, settings: ClockSettings): Float =
        place(canvas.width, size, settings.positionX)

    fun centerY(canvas: Canvas, size: Int, settings: ClockSettings): Float =
        place(canvas.height, size, settings.positionY)

    private fun place(side: Int, size: Int, percent: Int): Float {
        if (size >= side) return side / 2f
        return (side * percent / 100f).coerceIn(size / 2f, side - size / 2f)
    }
}
