/*
 * Draws the first clock face at its stored place and lets the user drag it. onDraw caches the dial
 * bitmap per minute and size and offsets the centre by the current drag. The touch handler tracks
 * that drag; on release it stores the dragged centre as percentages, commits and posts a settings
 * change.
 */
package com.prilavex.analoggalaxyclock.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import input.ClockGeometry
import app.di.ActivityModule
import app.di.AppComponent
import app.di.ViewHolder
import app.di.ViewModule
import holder.ComponentHolder
import org.greenrobot.eventbus.EventBus
import repository.CommonRepository
import settings.SettingsEvents
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The clock (the first face) where the stored clock position puts it; the user drags it, and
 * where it is let go is stored as the new position (percent of the view's width and height).
 */
class ViewClock @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    lateinit var commonRepository: CommonRepository
    private var dial: Bitmap? = null
    /**
     * -1 matches no real minute count, so the first draw builds the dial.
     */
    private var drawnMinute = -1L
    private var downX = 0f
    private var downY = 0f
    private var dragX = 0f
    private var dragY = 0f
    private var centerX = 0f
    private var centerY = 0f

    init {
        val graph = (context.applicationContext as ComponentHolder).component as AppComponent
        ViewHolder(graph, ActivityModule(), ViewModule()).view(this).build().injectViewClock(this)
    }

    override fun onDraw(canvas: Canvas) {
        val settings = commonRepository.settings
        val size = ClockGeometry.dialSize(min(width, height), settings)
        if (size <= 0) return
        val minute = System.currentTimeMillis() / DateUtils.MINUTE_IN_MILLIS
        // The cached bitmap is reused only while its side and the wall-clock minute both match; a
        // new minute or size redraws the dial once.
        val bitmap = dial?.takeIf { it.width == size && minute == drawnMinute }
            ?: Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).also {
                commonRepository.clock0.drawDial(context, it, size)
                dial = it
                drawnMinute = minute
            }
        // ClockGeometry keeps the centre at least half a dial from each edge; the value is saved
        // here for the release handler to convert.
        centerX = ClockGeometry.centerX(canvas, size, settings)
        centerY = ClockGeometry.centerY(canvas, size, settings)
        val cx = centerX + dragX
        val cy = centerY + dragY
        commonRepository.clockUtil.drawBackground(canvas, bitmap, cx, cy)
        if (settings.showSecond) commonRepository.clock0.drawHands(canvas, size, cx, cy)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downX = event.x; downY = event.y }
            MotionEvent.ACTION_MOVE -> { dragX = event.x - downX; dragY = event.y - downY }
            MotionEvent.ACTION_UP -> {
                val settings = commonRepository.settings
                // With width 1000, centre 500 and a drag of +200 this gives 70; coerceIn keeps it
                // within 0-100 even when the drag goes off the view.
                settings.setPositionX(((centerX + dragX) * 100 / width).roundToInt().coerceIn(0, 100))
                settings.setPositionY(((centerY + dragY) * 100 / height).roundToInt().coerceIn(0, 100))
                settings.commit()
                // Bus listeners learn that the position changed; the drag then resets, so the new
                // stored centre is drawn without an offset.
                EventBus.getDefault().post(SettingsEvents.SettingChanged)
                dragX = 0f
                dragY = 0f
            }
            else -> { dragX = 0f; dragY = 0f }
        }
        invalidate()
        return true
    }
}
