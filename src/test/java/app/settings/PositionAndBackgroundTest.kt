package app.settings

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.di.AppComponent
import app.watch.FacesTest.Companion.dominant
import app.watch.FacesTest.Companion.pixels
import com.prilavex.analoggalaxyclock.AppGalaxyClock
import com.prilavex.analoggalaxyclock.R
import com.prilavex.analoggalaxyclock.ui.ChangePositionActivity
import com.prilavex.analoggalaxyclock.widget.ViewClock
import input.ClockGeometry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import repository.CommonRepository
import kotlin.math.min

/** The two screens the settings open: the clock's position and the dial background. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PositionAndBackgroundTest {
    private val app get() = RuntimeEnvironment.getApplication() as AppGalaxyClock
    private val repo get() = (app.component as AppComponent).dependencies.get() as CommonRepository
    private val settings get() = repo.settings

    private fun face() = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).also { repo.clock0.drawDial(app, it, 200) }

    private fun View.touch(vararg points: Pair<Float, Float>) {
        val t = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == points.lastIndex) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0))
        }
    }

    @Test
    fun draggingTheClockStoresAPositionThatMovesTheDialCentre() {
        val controller = Robolectric.buildActivity(ChangePositionActivity::class.java).setup()
        val clock = controller.get().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewClock
        val canvas = Canvas(Bitmap.createBitmap(clock.width, clock.height, Bitmap.Config.ARGB_8888))
        val size = ClockGeometry.dialSize(min(clock.width, clock.height), settings)
        val x = ClockGeometry.centerX(canvas, size, settings)
        val y = ClockGeometry.centerY(canvas, size, settings)
        clock.draw(canvas)
        clock.touch(x to y, x to y + 100f, x to y + 100f)
        assertEquals(x, ClockGeometry.centerX(canvas, size, settings), 1f)
        assertEquals(y + 100f, ClockGeometry.centerY(canvas, size, settings), 2f)
        controller.pause().stop().destroy()
    }

}
