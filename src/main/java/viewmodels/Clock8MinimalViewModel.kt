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
import androidx.lifecycle.viewModelScope
import input.ClockGeometry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import repository.CommonRepository
import java.util.Calendar

/**
 * Draws a clock into a square bitmap on a background loop and posts each finished frame through
 * bitmapLiveData.
 */
class Clock8MinimalViewModel(
    private val application: Application,
    private val commonRepository: CommonRepository
) : AndroidViewModel(application),
    SharedPreferences.OnSharedPreferenceChangeListener {

    private var clockJob: Job? = null

    private var backgroundBitmap: Bitmap? = null
    private var canvasBitmap: Bitmap? = null
    private var canvas: Canvas? = null

    private val clockSize = ClockGeometry.clockSize(application)

    /**
     * Calendar.MINUTE is always 0 to 59, so -1 never matches and the next frame redraws the dial.
     */
    private var lastMinute: Int = -1

    private val liveBitmap = MutableLiveData<Bitmap>()

    val bitmapLiveData: LiveData<Bitmap> = liveBitmap

    /**
     * Any preference change forces a dial redraw on the next frame, since the dial may depend on
     * settings.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        lastMinute = -1
    }

    fun startClock() {
        // A loop already running keeps drawing; a second one would draw into the same bitmap.
        if (clockJob?.isActive == true) return
        lastMinute = -1 // the new dial bitmap is empty: the first frame draws the dial
        // Registered on each start so preference changes reach onSharedPreferenceChanged while the
        // clock runs.
        application.getSharedPreferences(
            application.packageName,
            Context.MODE_PRIVATE
        ).registerOnSharedPreferenceChangeListener(this)

        backgroundBitmap = Bitmap.createBitmap(clockSize, clockSize, Bitmap.Config.ARGB_8888)
        canvasBitmap = Bitmap.createBitmap(clockSize, clockSize, Bitmap.Config.ARGB_8888)
        // The canvas draws into canvasBitmap; backgroundBitmap holds only the dial.
        canvas = Canvas(canvasBitmap!!)

        clockJob = viewModelScope.launch(Dispatchers.Default) {
            // Frames are not timed: the loop draws again as soon as the previous frame is posted.
            while (isActive) {
                try {
                    val calendar = Calendar.getInstance()
                    // Read once into a local so the null check holds for the whole frame.
                    val drawCanvas = canvas

                    if (drawCanvas != null) {
                        val repo = commonRepository
                        // Используем общую геометрию из ClockGeometry
                        val dialSize = ClockGeometry.dialSize(clockSize, repo.settings)
                        // Geometry is read from settings every frame, so size and position changes
                        // apply without a restart.
                        val cx = ClockGeometry.centerX(drawCanvas, dialSize, repo.settings)
                        val cy = ClockGeometry.centerY(drawCanvas, dialSize, repo.settings)

                        val minute = calendar.get(Calendar.MINUTE)

                        // The dial is redrawn only when the minute changes or a preference reset
                        // lastMinute; other frames reuse it.
                        if (minute != lastMinute) {
                            lastMinute = calendar.get(Calendar.MINUTE)
                            repo.minimalRenderer.drawDial(application, backgroundBitmap, dialSize)
                        }

                        // Cleared each frame so hands from the last frame do not remain.
                        canvasBitmap?.eraseColor(Color.TRANSPARENT)

                        // The dial goes down first and the hands are drawn over it.
                        repo.backgroundRenderer.drawBackground(
                            canvas,
                            backgroundBitmap,
                            cx,
                            cy
                        )

                        if (repo.settings.showHands) {
                            repo.minimalRenderer.drawHands(canvas, dialSize, cx, cy)
                        }

                        // A copy is posted, so the view shows a whole frame while the loop draws
                        // the next one into its own bitmap, and stopping the clock recycles none
                        // that the view holds.
                        liveBitmap.postValue(canvasBitmap?.copy(Bitmap.Config.ARGB_8888, false))
                    }
                } catch (t: Throwable) {
                    // Ошибка кадра пропускается, цикл продолжается
                }
                // Lets cancellation and other work on Dispatchers.Default run between frames.
                yield()
            }
        }
    }

    fun stopClock() {
        // The loop finishes its frame first: a frame drawing into a recycled bitmap crashes.
        runBlocking { clockJob?.cancelAndJoin() }
        // The canvas is detached before its bitmap is recycled.
        canvas?.setBitmap(null)
        backgroundBitmap?.recycle(); backgroundBitmap = null
        canvasBitmap?.recycle(); canvasBitmap = null
        // startClock builds new bitmaps and a new canvas, so none of these are reused.
        canvas = null
        clockJob?.cancel(null)
    }
}
