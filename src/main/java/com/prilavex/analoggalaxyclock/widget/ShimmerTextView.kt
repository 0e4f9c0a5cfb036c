/*
 * Paints the text through a moving gradient whose middle is white, redrawing on every animation
 * frame so the band keeps sliding.
 */
package com.prilavex.analoggalaxyclock.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Shader
import android.os.SystemClock
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text view whose text a band of light sweeps across, left to right, every 1.5 s. */
class ShimmerTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    private val shift = Matrix()
    private var shimmer: LinearGradient? = null

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val color = currentTextColor
        // The gradient spans -w to 0, wholly left of the text; CLAMP paints everything outside it
        // in the text colour.
        shimmer = LinearGradient(-w.toFloat(), 0f, 0f, 0f, intArrayOf(color, Color.WHITE, color), null, Shader.TileMode.CLAMP)
    }

    override fun onDraw(canvas: Canvas) {
        shimmer?.let {
            // The shift runs from 0 to 2w every 1500 ms, so the white middle crosses from -w/2 to
            // 3w/2, past both edges.
            shift.setTranslate(SystemClock.uptimeMillis() % 1500 / 1500f * 2 * width, 0f)
            it.setLocalMatrix(shift)
            paint.shader = it
        }
        super.onDraw(canvas)
        postInvalidateOnAnimation()
    }
}
