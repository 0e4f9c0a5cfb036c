package viewmodels

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import input.ClockGeometry
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import repository.CommonRepository

/**
 * Renders a digital clock icon on a background coroutine and publishes the frame through bitmap.
 * Call initClock once before observing, and release when done.
 */
class Clock2DigitalViewModel(
    private val application: Application,
    val commonRepository: CommonRepository
) : AndroidViewModel(application),
    SharedPreferences.OnSharedPreferenceChangeListener {

    private val mutableBitmap = MutableLiveData<Bitmap>()
    val bitmap: MutableLiveData<Bitmap> = mutableBitmap

    private val iconSize = ClockGeometry.iconSize(application)

    var job: Job? = null
    var dialBitmap: Bitmap? = null
    var canvasBitmap: Bitmap? = null
    var canvas: Canvas? = null

    /**
     * -1 is never a valid minute (0..59), so the first pass after start or after a settings change
     * always draws.
     */
    private var lastMinute = -1

    // Any settings change forces a redraw on the next pass.
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        lastMinute = -1
    }

    fun initClock() {
        // A loop already running keeps drawing; a second one would draw into the same bitmap.
        if (job?.isActive == true) return
        lastMinute = -1 // the new dial bitmap is empty: the first frame draws the dial
        application.getSharedPreferences(application.packageName, Context.MODE_PRIVATE)
            .registerOnSharedPreferenceChangeListener(this)

        dialBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888)
        canvasBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888)
        canvas = Canvas(canvasBitmap!!)

        // Runs on Dispatchers.Default, so frames are published with postValue rather than
        // setValue.
        job = viewModelScope.launch(Dispatchers.Default) {
            while (isActive) {
                try {
                    val calendar = Calendar.getInstance()
                    // A local copy is read once so the null check and the geometry calls below use
                    // the same canvas.
                    val currentCanvas = canvas

                    if (currentCanvas != null) {
                        val settings = commonRepository.settings

                        val size = ClockGeometry.dialSize(iconSize, settings)
                        val centerX = ClockGeometry.centerX(currentCanvas, size, settings)
                        val centerY = ClockGeometry.centerY(currentCanvas, size, settings)

                        // Dial and hands are drawn only when the minute changes; other passes
                        // repost the unchanged bitmap.
                        if (calendar.get(Calendar.MINUTE) != lastMinute) {
                            lastMinute = calendar.get(Calendar.MINUTE)

                            commonRepository.dialDrawer.drawDial(application, dialBitmap, size)

                            // The canvas bitmap is cleared first so the previous minute's hands do
                            // not stay under the new ones.
                            canvasBitmap?.eraseColor(android.graphics.Color.TRANSPARENT)
                            commonRepository.handsDrawer.drawHands(canvas, dialBitmap, centerX, centerY)
                        }

                        // A copy is posted, so the view shows a whole frame while the loop draws
                        // the next one into its own bitmap, and stopping the clock recycles none
                        // that the view holds.
                        mutableBitmap.postValue(canvasBitmap?.copy(Bitmap.Config.ARGB_8888, false))
                    }
                } catch (t: Throwable) {
                    // A failed frame is skipped; the next pass draws again.
                }
                // Suspends each pass so cancellation from release is seen and other work on the
                // dispatcher can run.
                yield()
            }
        }
    }

    fun release() {
        // The loop finishes its frame first: a frame drawing into a recycled bitmap crashes.
        runBlocking { job?.cancelAndJoin() }
        // The bitmap is detached from the canvas before it is recycled.
        canvas?.setBitmap(null)
        dialBitmap?.recycle()
        dialBitmap = null
        canvasBitmap?.recycle()
        canvasBitmap = null
        canvas = null

        job?.cancel(null)
    }
}
