package input

import android.app.Application
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import androidx.core.content.ContextCompat
import com.prilavex.analoggalaxyclock.service.WidgetAndScreenSaverService
import com.prilavex.analoggalaxyclock.widgets.*
import config.ClockSettings
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/** Where things go on a dial and where the dial goes on a canvas. */
object ClockGeometry {
    /** X of the point [radius] from [center] at [angle] radians, clockwise from 12 o'clock. */
    fun pointX(angle: Float, radius: Float, center: Float): Float = center + radius * sin(angle)

    /**
     * Minus because screen y grows downward; angle 0 is straight above the centre.
     */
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
        // A dial as big as the side or bigger is centred, since no position could keep it whole.
        if (size >= side) return side / 2f
        // For side 1000 and size 400, 10 % gives 100, which is raised to 200; 50 % gives 500.
        return (side * percent / 100f).coerceIn(size / 2f, side - size / 2f)
    }

    /** Side in pixels of the widgets' square image: half the screen's shorter side, at most 400. */
    fun widgetSize(context: Context): Int =
        context.resources.displayMetrics.let { min(it.widthPixels, it.heightPixels) / 2 }.coerceAtMost(400)

    /**
     * IMMUTABLE is required when targeting Android 12 or later. UPDATE_CURRENT replaces the extras
     * of a matching intent.
     */
    fun pendingIntentFlags(): Int = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

    /** Whether some widget of this app is placed on a home screen. */
    fun isAvailable(context: Context): Boolean {
        val manager = AppWidgetManager.getInstance(context)
        // A widget class missing from this list is not counted.
        return listOf(
            Clock0Widget::class.java, Clock1Widget::class.java, Clock2DigitalWidget::class.java, Clock3Widget::class.java,
            Clock4Widget::class.java, Clock5Widget::class.java, Clock6Widget::class.java, Clock7Widget::class.java,
            Clock8MinimalWidget::class.java, Clock9RomanWidget::class.java, Clock10Widget::class.java, Clock11Widget::class.java
        ).any { manager.getAppWidgetIds(ComponentName(context, it)).isNotEmpty() }
    }

    /** Makes the placed widgets update now, and the time be spoken, through WidgetAndScreenSaverService. */
    fun update(context: Context) {
        // The service must call startForeground soon after starting, or the system stops it.
        ContextCompat.startForegroundService(context, Intent(context, WidgetAndScreenSaverService::class.java))
    }

    // The configuration screens' Done calls update under these names.
    fun saveConfig(context: Context) = update(context)

    fun updateWidget(context: Context) = update(context)

    fun updateWidgets(context: Context) = update(context)
}
