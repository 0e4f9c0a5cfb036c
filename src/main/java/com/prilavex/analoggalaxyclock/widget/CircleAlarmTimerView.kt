/*
 * Picks a daily time window on a 24-hour ring, holding its two ends as minutes since midnight,
 * seeded from the repository's stored times when injection ran. A press takes the nearer thumb,
 * and each move turns the touch angle into a time, stores it and tells the listener; onDraw then
 * repaints from the two values. x and y map minutes to points for both drawing and hit-testing.
 */
package com.prilavex.analoggalaxyclock.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.di.ActivityModule
import app.di.AppComponent
import app.di.ViewHolder
import app.di.ViewModule
import holder.ComponentHolder
import repository.CommonRepository
import java.util.Locale
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * A day as a circle (00:00 at the top, clockwise) with a start thumb (green) and an end thumb (red)
 * that the user drags in 5-minute steps; the window between them is the coloured arc. Each move
 * reports the thumb's time as "HH:mm" to the [Listener]. It starts from the stored window.
 */
class CircleAlarmTimerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    interface Listener {
        fun onStartingTimeChanged(starting: String)
        fun onEndingTimeChanged(ending: String)
    }

    lateinit var commonRepository: CommonRepository
    private var listener: Listener? = null
    private var start = 8 * 60
    private var end = 22 * 60
    /**
     * 0 means no thumb, 1 the start thumb, 2 the end thumb; it is reset when the gesture ends.
     */
    private var dragging = 0
    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val thumb = Paint(Paint.ANTI_ALIAS_FLAG)
    private val label = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY; textAlign = Paint.Align.CENTER }
    private val oval = RectF()

    init {
        if (!isInEditMode) {
            val graph = (context.applicationContext as ComponentHolder).component as AppComponent
            ViewHolder(graph, ActivityModule(), ViewModule()).view(this).build().injectCircleAlarmTimerView(this)
        }
        if (::commonRepository.isInitialized) {
            start = minutes(commonRepository.input.startTime) ?: start
            end = minutes(commonRepository.input.endTime) ?: end
        }
    }

    fun setOnTimeChangedListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * On a 500 px side r is 210; the ring's half-stroke reaches 222.6 and a thumb 231, both inside
     * the 250 half-side.
     */
    private val radius get() = min(width, height) * 0.42f

    /**
     * A day is one turn; y uses minus cos because screen y grows downward, so 360 (06:00) lands
     * right of centre.
     */
    private fun x(time: Int, r: Float) = width / 2f + r * sin(time * 2 * PI / 1440).toFloat()
    private fun y(time: Int, r: Float) = height / 2f - r * cos(time * 2 * PI / 1440).toFloat()

    override fun onDraw(canvas: Canvas) {
        val r = radius
        ring.strokeWidth = r * 0.12f
        ring.color = 0x44888888
        canvas.drawCircle(width / 2f, height / 2f, r, ring)
        ring.color = 0xFF1E88E5.toInt()
        oval.set(width / 2f - r, height / 2f - r, width / 2f + r, height / 2f + r)
        // Canvas angles start at 3 o'clock, and a degree is 4 minutes, so start 480 gives 30°;
        // start 1320 with end 480 sweeps (480 - 1320 + 1440) % 1440 = 600, which is 150°, across
        // midnight.
        canvas.drawArc(oval, start / 4f - 90f, ((end - start + 1440) % 1440) / 4f, false, ring)
        label.textSize = r * 0.14f
        for (hour in 0 until 24 step 6) canvas.drawText("$hour", x(hour * 60, r * 0.75f), y(hour * 60, r * 0.75f) + label.textSize / 3, label)
        thumb.color = 0xFF43A047.toInt()
        canvas.drawCircle(x(start, r), y(start, r), r * 0.1f, thumb)
        thumb.color = 0xFFE53935.toInt()
        canvas.drawCircle(x(end, r), y(end, r), r * 0.1f, thumb)
    }

    /** A touch near a thumb takes it; moving sets its time from the angle of the touch. */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // atan2(dx, -dy) is the angle clockwise from 12; it becomes a turn fraction times 288
        // five-minute steps, rounded and wrapped: a touch straight left gives -72 steps, -360,
        // then 1080 (18:00).
        val time = ((atan2(event.x - width / 2.0, height / 2.0 - event.y) / (2 * PI) * 288).roundToInt() * 5 + 1440) % 1440
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val toStart = hypot(event.x - x(start, radius), event.y - y(start, radius))
                val toEnd = hypot(event.x - x(end, radius), event.y - y(end, radius))
                dragging = when {
                    // When both thumbs are beyond 0.3r, no thumb is taken, and returning false
                    // lets the rest of the gesture go elsewhere; a tie goes to the start thumb.
                    min(toStart, toEnd) > radius * 0.3f -> 0
                    toStart <= toEnd -> 1
                    else -> 2
                }
                return dragging != 0
            }
            MotionEvent.ACTION_MOVE -> when (dragging) {
                // Only real changes reach the listener, so moves inside one 5-minute step report
                // nothing.
                1 -> if (time != start) { start = time; listener?.onStartingTimeChanged(text(time)) }
                2 -> if (time != end) { end = time; listener?.onEndingTimeChanged(text(time)) }
            }
            else -> dragging = 0
        }
        invalidate()
        return true
    }

    private fun text(time: Int) = String.format(Locale.ROOT, "%02d:%02d", time / 60, time % 60)

    private fun minutes(text: String?): Int? {
        val parts = text?.split(":") ?: return null
        // A missing minute part counts as 0, so "7" gives 420; a non-numeric hour gives null and
        // the caller keeps its default.
        return (parts[0].toIntOrNull() ?: return null) * 60 + (parts.getOrNull(1)?.toIntOrNull() ?: 0)
    }
}
