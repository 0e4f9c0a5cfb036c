/*
 * Drives the settings screen the way a user reaches it: it launches the main activity, runs the
 * toolbar's settings action and checks both the stored settings and the rendered dial. Each
 * control is clicked, typed into or dragged with synthetic touch events. The stored value is then
 * read back, and the face is redrawn into a bitmap to compare with the last one. The repository
 * and its settings are fetched through the application's component on every access, so assertions
 * see whatever the screen wrote. Pixel checks reuse the `dominant` and `pixels` helpers from
 * `FacesTest`.
 */
package app.settings

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.di.AppComponent
import app.watch.FacesTest.Companion.dominant
import app.watch.FacesTest.Companion.pixels
import com.flask.colorpicker.ColorPickerView
import com.prilavex.analoggalaxyclock.AppGalaxyClock
import com.prilavex.analoggalaxyclock.R
import com.prilavex.analoggalaxyclock.service.WidgetAndScreenSaverService
import com.prilavex.analoggalaxyclock.ui.ChangePositionActivity
import com.prilavex.analoggalaxyclock.ui.DialBackgroundChangeActivity
import com.prilavex.analoggalaxyclock.ui.MainActivity
import com.prilavex.analoggalaxyclock.ui.launch
import com.prilavex.analoggalaxyclock.widget.CircleAlarmTimerView
import com.prilavex.analoggalaxyclock.widget.ViewClock
import com.prilavex.analoggalaxyclock.widgets.Clock0Widget
import com.prilavex.analoggalaxyclock.widgets.await
import com.prilavex.analoggalaxyclock.widgets.bitmapOf
import com.prilavex.analoggalaxyclock.widgets.update
import com.prilavex.analoggalaxyclock.widgets.widgetManager
import input.ClockGeometry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import repository.CommonRepository
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/** The settings screen, opened from the main screen's toolbar as a user opens it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsScreenTest {
    /**
     * A getter, not a stored value, so every use goes back through the running application and its
     * component.
     */
    private val app get() = RuntimeEnvironment.getApplication() as AppGalaxyClock
    /**
     * The settings and the `clock0` face used by `face()` both come from this repository.
     */
    private val repo get() = (app.component as AppComponent).dependencies.get() as CommonRepository
    private val settings get() = repo.settings

    /**
     * Runs queued main-looper work, such as fragment transactions and dialog layout, so that what
     * the last action started has finished before anything is asserted.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Starts the main activity and fires the toolbar's settings item. The looper is then idled so
     * the fragment transaction commits. `single()` fails if there is no `SettingsFragment` or more
     * than one, so each call needs a fresh activity.
     */
    private fun open(): SettingsFragment {
        val main = launch().get()
        main.binding.toolbar.menu.performIdentifierAction(R.id.action_settings, 0)
        idle()
        return main.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single()
    }

    /**
     * Each call draws a new 200 × 200 bitmap from the current settings, so two calls can be
     * compared with `sameAs` to see whether a setting reached the face.
     */
    private fun face() = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).also { repo.clock0.drawDial(app, it, 200) }

    /**
     * The cast fails if the latest dialog is not an `AlertDialog`. Idling afterwards lets its list
     * or custom layout be laid out before it is clicked.
     */
    private fun dialog() = (ShadowDialog.getLatestDialog() as AlertDialog).also { idle() }

    /**
     * A depth-first search: the view itself is tested first, then each child in order. The first
     * match is returned, or null when no view of that type exists.
     */
    private fun <T : View> View.find(type: Class<T>): T? = if (type.isInstance(this)) type.cast(this)
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(type) } }

    /**
     * All events share one down time. Event times step by a millisecond per point. The first point
     * is DOWN, the last is UP and any between are MOVE. With a single point the first-index check
     * wins, so only a DOWN is sent.
     */
    private fun View.touch(vararg points: Pair<Float, Float>) {
        val t = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == points.lastIndex) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0))
        }
    }

    /**
     * Nine settings in a fixed order, so two snapshots are equal only when every one of them
     * matches.
     */
    private fun snapshot() = listOf(settings.fontIndex, settings.size, settings.label, settings.handStyle, settings.dialerNumberShow,
        settings.minuteHourColor, settings.startTime, settings.speakTimePeriodically, settings.planetIcon)

    @Test
    fun eachControlStoresItsValueAndTheFaceShowsIt() {
        val b = open().binding
        var before = face()
        // Each check redraws the face, asserts that it differs from the previous one and then
        // makes it the new baseline. Every step therefore tests only its own control.
        fun faceChanged(what: String) = face().also { assertFalse("$what not on the face", it.sameAs(before)); before = it }

        (b.rgFont.getChildAt(2) as RadioButton).performClick()
        // Radio children are counted from zero, so the third button stores index 2.
        assertEquals(2, settings.fontIndex)
        faceChanged("font")
        b.ckbDialerNumberShow.performClick()
        // One click clears the box, so numbers are shown by default; the reset test below also
        // expects it checked.
        assertFalse(settings.dialerNumberShow)
        faceChanged("numbers")
        // The label is stored as the text changes, with no confirm step.
        b.edtLabel.setText("Home")
        assertEquals("Home", settings.label)
        faceChanged("label")
        b.sbSize.progress = 20
        // Progress 20 is stored as size 70, so the bar's zero is not size zero. On a 300 px canvas
        // that size gives a 140 px dial.
        assertEquals(70, settings.size)
        assertEquals(140, ClockGeometry.dialSize(300, settings))

        b.btnClockHandStyle.performClick()
        // The list position is stored as the style itself, so position 3 gives `handStyle` 3.
        dialog().listView.performItemClick(null, 3, 3)
        assertEquals(3, settings.handStyle)
        faceChanged("hand style")

        // The colour wheel: a touch at its rim at 120 degrees picks green; OK stores it
        b.btnMinuteHourColor.performClick()
        val colours = dialog()
        val wheel = colours.window!!.decorView.find(ColorPickerView::class.java)!!
        // Half the wheel's smaller side, less 8 px, so the touch lands just inside the rim rather
        // than off the wheel.
        val r = min(wheel.width, wheel.height) / 2f - 8f
        // At 120 degrees the cosine is negative and the sine positive, so the point lies left of
        // and below the centre, because screen y grows downward. Only one point is passed, so only
        // a DOWN event is sent.
        wheel.touch(wheel.width / 2f + r * cos(Math.PI * 2 / 3).toFloat() to wheel.height / 2f + r * sin(Math.PI * 2 / 3).toFloat())
        colours.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling lets the dialog's OK handler finish before the stored colour is read.
        idle()
        // Channel 1 is green: the stored colour must be green-dominant.
        assertTrue(settings.minuteHourColor.dominant(1))
        // On a 200 px face, (100, 100) is the centre, where the hour and minute hands meet.
        assertTrue("hands in the picked colour", faceChanged("hand colour").getPixel(100, 100).dominant(1))

        // The time window: the start thumb dragged to the bottom of the day dial is 12:00; Save stores it
        b.btnSpeakTimeBetween.performClick()
        val window = dialog()
        val dial = window.findViewById<CircleAlarmTimerView>(R.id.timeSelectionView)!!
        // The touch ring is taken as 0.42 of the dial's smaller side around its centre.
        val (cx, cy, rr) = Triple(dial.width / 2f, dial.height / 2f, min(dial.width, dial.height) * 0.42f)
        // 8 hours is 480 of the day's 1440 minutes, i.e. a third of a turn. This is where the
        // start thumb is expected before the drag.
        val start = 8 * 60 * Math.PI * 2 / 1440
        // Angles run clockwise from the top: x uses the sine and y the negative cosine. The
        // gesture is DOWN on the 08:00 thumb, MOVE to the bottom, then UP there. The bottom is
        // half of 1440 minutes, i.e. 720 minutes, which is 12:00.
        dial.touch(cx + rr * sin(start).toFloat() to cy - rr * cos(start).toFloat(), cx to cy + rr, cx to cy + rr)
        assertEquals("12:00", window.findViewById<TextView>(R.id.tvStartTime)!!.text.toString())
        window.findViewById<View>(R.id.btnSave)!!.performClick()
        assertEquals("12:00", settings.startTime)
        // Save both stores the time and dismisses the dialog.
        assertFalse(window.isShowing)
    }

    @Test
    fun resetRestoresTheDefaultsAndCloseLeavesTheScreen() {
        val screen = open()
        val b = screen.binding
        // Taken before anything is changed, so it holds the values that reset must bring back.
        val defaults = snapshot()
        (b.rgFont.getChildAt(4) as RadioButton).performClick()
        b.edtLabel.setText("Home")
        b.ckbDialerNumberShow.performClick()
        // Guards the final comparison: if the changes had not been stored, reset would pass
        // without doing anything.
        assertNotEquals(defaults, snapshot())
        b.btnResetDefault.performClick()
        val confirm = dialog()
        // The confirm button lives in the dialog's own layout, not in the standard button bar.
        confirm.findViewById<View>(R.id.btnResetYes)!!.performClick()
        assertEquals(defaults, snapshot())
        // Reset must also refresh the controls on screen, not only the stored values.
        assertTrue(b.ckbDialerNumberShow.isChecked)
        assertFalse(confirm.isShowing)

        b.toolbar.menu.performIdentifierAction(R.id.actionClose, 0)
        idle()
        // After the close action and an idle, the fragment is no longer attached.
        assertFalse(screen.isAdded)
    }

    @Test
    fun aSettingChangeReachesAPlacedWidgetsNextUpdate() {
        val b = open().binding
        // A widget of the first face is placed before any update, so the update has a target.
        val id = widgetManager.createWidget(Clock0Widget::class.java, R.layout.widget)
        update(Clock0Widget::class.java)
        // The copy keeps the baseline fixed, even if the same bitmap object is redrawn later.
        val before = await { bitmapOf(id) }.let { it.copy(it.config, false) }
        b.edtLabel.setText("Home")
        update(Clock0Widget::class.java)
        // Waits until an update yields a bitmap different from the baseline.
        await { bitmapOf(id)?.takeIf { !it.sameAs(before) } }
    }

    @Test
    fun periodicSpeakingStartsTheWidgetService() {
        open().binding.ckbSpeakTimePeriodically.performClick()
        assertTrue(settings.speakTimePeriodically)
        // `nextStartedService` removes the intent it returns, so it must be the first service
        // started since the screen opened.
        assertEquals(WidgetAndScreenSaverService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun setAlarmOpensTheClockAppOrItsStorePage() {
        val screen = open()
        val host = shadowOf(screen.requireActivity())
        screen.binding.btnSetAlarm.performClick()
        // No clock package is installed yet, so the button falls back to the store's details page
        // for it.
        assertEquals("market://details?id=com.google.android.deskclock", host.nextStartedActivity.data.toString())

        val clock = ComponentName("com.google.android.deskclock", "com.android.deskclock.DeskClock")
        // Registers the clock package with a launcher activity. The second click can then start it
        // directly.
        shadowOf(app.packageManager).apply {
            installPackage(PackageInfo().apply { packageName = clock.packageName })
            addActivityIfNotPresent(clock)
            addIntentFilterForActivity(clock, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        screen.binding.btnSetAlarm.performClick()
        // The first start was already consumed above, so this reads only the second click's
        // activity.
        assertEquals(clock, host.nextStartedActivity.component)
    }

    @Test
    fun aDragOnThePositionScreenStoresAPositionThatMovesTheDialCentre() {
        val screen = open()
        screen.binding.btnClockAlignAndSize.performClick()
        val started = shadowOf(screen.requireActivity()).nextStartedActivity
        assertEquals(ChangePositionActivity::class.java.name, started.component!!.className)
        // The settings host finishes as it hands over to the position screen.
        assertTrue(screen.requireActivity().isFinishing)

        // Builds the position screen from the intent just captured, as the system would.
        val controller = Robolectric.buildActivity(ChangePositionActivity::class.java, started).setup()
        val clock = controller.get().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewClock
        val canvas = Canvas(Bitmap.createBitmap(clock.width, clock.height, Bitmap.Config.ARGB_8888))
        // The dial size and centre are worked out from the view's own size and the stored
        // settings, the same way the drawing code is queried.
        val size = ClockGeometry.dialSize(min(clock.width, clock.height), settings)
        val x = ClockGeometry.centerX(canvas, size, settings)
        val y = ClockGeometry.centerY(canvas, size, settings)
        clock.draw(canvas)
        // DOWN at the dial centre, MOVE 100 px down, UP there.
        clock.touch(x to y, x to y + 100f, x to y + 100f)
        // The position is stored as an Int, so the recomputed centre may differ by rounding. The
        // tolerances are 1 px across and 2 px down.
        assertEquals(x, ClockGeometry.centerX(canvas, size, settings), 1f)
        assertEquals(y + 100f, ClockGeometry.centerY(canvas, size, settings), 2f)
        // Leaving returns to the main screen
        controller.get().finish()
        // Finishing the position screen starts the main activity again.
        assertEquals(MainActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
        controller.pause().stop().destroy()
    }

    @Test
    fun aPickedBackgroundIsStoredAndDrawnOnTheDial() {
        val screen = open()
        screen.binding.btnBackgroundImage.performClick()
        val started = shadowOf(screen.requireActivity()).nextStartedActivity
        assertEquals(DialBackgroundChangeActivity::class.java.name, started.component!!.className)
        assertTrue(screen.requireActivity().isFinishing)

        val picker = Robolectric.buildActivity(DialBackgroundChangeActivity::class.java, started).setup().get()
        (picker.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0).let { it as ViewGroup }
            .getChildAt(2).performClick()
        assertEquals(R.drawable.planet_red, settings.planetIcon)
        // 4000 of the face's 40000 pixels, i.e. a tenth, must be red-dominant.
        assertTrue(face().pixels().count { it.dominant(0) } > 4000)
        // A pick also closes the picker.
        assertTrue(picker.isFinishing)
    }
}
