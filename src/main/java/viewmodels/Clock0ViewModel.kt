package viewmodels

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import input.ClockGeometry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import java.util.Calendar
import repository.CommonRepository
import util.scope

/**
 * Draws a clock into a bitmap on a background loop and posts each finished frame through bitmap;
 * startClock must run before frames appear.
 */
class Clock0ViewModel(
    private val app: Application, private val repository: CommonRepository
) : AndroidViewModel(app), SharedPreferences.OnSharedPreferenceChangeListener {

    private var clockJob: Job? = null

    private var faceBitmap: Bitmap? = null
    private var handBitmap: Bitmap? = null
    private var canvas: Canvas? = null

    private val size: Int = ClockGeometry.clockSize(app)
    /**
     * Minus one never equals a real minute (0 to 59), so the first frame and any frame after a
     * preference change redraws the dial.
     */
    private var lastMinute = -1

    private val bitmapState = MutableLiveData<Bitmap?>()

    val bitmap: LiveData<Bitmap?> = bitmapState

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Forces the next frame to redraw the dial, since settings the dial depends on may have
        // changed.
        lastMinute = -1 // recreate bg image
    }

    fun startClock() {
        // A loop already running keeps drawing; a second one would draw into the same bitmap.
        if (clockJob?.isActive == true) return
        lastMinute = -1 // the new dial bitmap is empty: the first frame draws the dial
        app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE)
            .registerOnSharedPreferenceChangeListener(this)
        faceBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        handBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        // The canvas draws into handBitmap, so every frame is built in the same bitmap that gets
        // posted.
        canvas = Canvas(handBitmap!!)

        clockJob = this.scope().launch(Dispatchers.Default) {
            while (isActive) {
                // A failed frame is ignored and the loop goes on
                runCatching {
                    val time = Calendar.getInstance().get(Calendar.MINUTE)
                    // After stopClock clears the canvas, the loop skips drawing instead of
                    // touching recycled bitmaps.
                    val clock = canvas ?: return@runCatching
                    val clockSettings = repository.clockSettings
                    val actualSize = ClockGeometry.scaledSize(size, clockSettings)
                    val centerX = ClockGeometry.centerX(clock, actualSize, clockSettings)
                    val centerY = ClockGeometry.centerY(clock, actualSize, clockSettings)

                    val renderer = repository.numeralDialDrawer

                    // The dial is redrawn only when the minute changes; every other frame reuses
                    // faceBitmap.
                    if (time != lastMinute) {
                        lastMinute = time

                        renderer.drawDial(app, faceBitmap, actualSize)
                    }

                    // Clears the previous frame, since hands and face are drawn again onto the
                    // same bitmap.
                    handBitmap?.eraseColor(Color.TRANSPARENT)

                    repository.faceRenderer.drawFace(canvas, faceBitmap, centerX, centerY)
                    if (clockSettings.showHands) {
                        renderer.drawHands(canvas, actualSize, centerX, centerY)
                    }

                    // A copy is posted, so the view shows a whole frame while the loop draws the
                    // next one into its own bitmap, and stopping the clock recycles none that the
                    // view holds.
                    bitmapState.postValue(handBitmap?.copy(Bitmap.Config.ARGB_8888, false))
                }

                // Gives cancellation a chance, since runCatching also catches the cancellation
                // exception thrown inside the frame.
                yield()
            }
        }
    }

    /**
     * Ends the loop, waiting for a frame already running, then releases the bitmaps.
     */
    fun stopClock() {
        // The loop finishes its frame first: a frame drawing into a recycled bitmap crashes.
        runBlocking { clockJob?.cancelAndJoin() }
        // Detach the bitmap from the canvas
        canvas?.setBitmap(null)

        // Recycle the bitmaps to free memory
        faceBitmap?.recycle()
        faceBitmap = null

        handBitmap?.recycle()
        handBitmap = null

        canvas = null

        clockJob?.cancel()
        // Stops preference changes from reaching this view model once the clock is stopped.
        app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE)
            .unregisterOnSharedPreferenceChangeListener(this)
    }
}
