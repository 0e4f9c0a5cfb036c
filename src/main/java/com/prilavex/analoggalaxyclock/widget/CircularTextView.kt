package com.prilavex.analoggalaxyclock.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.min

/** A text view drawn on a filled circle of one colour, with a grey rim so a light colour still shows. */
class CircularTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    /**
     * Transparent until setSolidColor, so only the rim shows at first.
     */
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.TRANSPARENT }
    private val rim = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 2f; color = Color.GRAY }

    fun setSolidColor(color: Int) {
        fill.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Half a pixel under half the side keeps the 2-px rim, which is stroked across the
        // circle's edge, inside the view.
        val radius = min(width, height) / 2f - 1f
        canvas.drawCircle(width / 2f, height / 2f, radius, fill)
        canvas.drawCircle(width / 2f, height / 2f, radius, rim)
        // The text is drawn last, so it sits over the circle.
        super.onDraw(canvas)
    }
}
