package viewmodels

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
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
 * Renders a clock icon using clock4Renderer. The dial is redrawn once a minute and the hands are
 * drawn on every pass. Call initClock before observing bitmap, and release when done.
 */
class Clock4ViewModel(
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
     * -1 never equals a real minute (0..59), so the dial is drawn on the first pass and after any
     * settings change.
     */
    private var lastMinute = -1

    // Any settings change forces the dial to be redrawn on the next pass.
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

                        val renderer = commonRepository.clock4Renderer

                        // Only the dial is cached per minute; dialBitmap keeps it between passes.
                        if (calendar.get(Calendar.MINUTE) != lastMinute) {
                            lastMinute = calendar.get(Calendar.MINUTE)

                            renderer.drawDial(application, dialBitmap, size)
                        }

                        // Cleared on every pass because the hands move between passes; without
                        // this, old hand positions would build up.
                        canvasBitmap?.eraseColor(Color.TRANSPARENT)
                        commonRepository.handsDrawer.drawHands(canvas, dialBitmap, centerX, centerY)

                        // Second-hand drawing comes last, so it sits above the hands from
                        // handsDrawer.
                        if (settings.hasSecondHand) {
                            renderer.drawHands(canvas, size, centerX, centerY)
                        }

                        // postValue is used because this runs off the main thread.
                        // A copy is posted, so the view shows a whole frame while the loop draws
                        // the next one into its own bitmap, and stopping the clock recycles none
                        // that the view holds.
                        mutableBitmap.postValue(canvasBitmap?.copy(Bitmap.Config.ARGB_8888, false))
                    }
                } catch (t: Throwable) {
                    // A failed frame is skipped; the next pass draws again.
                }
                // Suspends each pass so release can cancel the loop and other work on the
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
