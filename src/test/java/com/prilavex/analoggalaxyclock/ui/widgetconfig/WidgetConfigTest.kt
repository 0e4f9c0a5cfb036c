/*
 * Parameterized over the twelve widget configuration activities. open() starts one with an
 * optional widget id and records its controller, and close() tears down every controller a test
 * recorded. The tests check that the preview draws a dial, and that done returns the widget id and
 * starts the widget service. They also check that cancel, or done without an id, leaves the result
 * canceled, that ads follow premium state after a purchase is restored, and that the settings
 * button shows SettingsFragment.
 */
package com.prilavex.analoggalaxyclock.ui.widgetconfig

import android.app.Activity
import android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.di.AppComponent
import app.settings.SettingsFragment
import com.android.billingclient.api.BillingClient
import com.prilavex.analoggalaxyclock.R
import com.prilavex.analoggalaxyclock.service.WidgetAndScreenSaverService
import holder.ComponentHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import repository.CommonRepository
import viewmodels.PurchaseViewModel

/** The twelve widget configuration screens, as a launcher or a placed widget opens them. */
@RunWith(ParameterizedRobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WidgetConfigTest(private val screen: Class<out AppCompatActivity>) {
    companion object {
        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        fun screens() = listOf(
            WidgetConfig0Activity::class.java, WidgetConfig1Activity::class.java, WidgetConfig2DigitalActivity::class.java,
            WidgetConfig3Activity::class.java, WidgetConfig4Activity::class.java, WidgetConfig5Activity::class.java,
            WidgetConfig6Activity::class.java, WidgetConfig7Activity::class.java, WidgetConfig8MinimalActivity::class.java,
            WidgetConfig9RomanActivity::class.java, WidgetConfig10Activity::class.java, WidgetConfig11Activity::class.java
        ).map { arrayOf<Any>(it) }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The repository is fetched from the application's component graph on every access, so tests
     * see the same instance the screens use.
     */
    private val repository get() = ((app as ComponentHolder).component as AppComponent).dependencies.get() as CommonRepository
    /**
     * Tests may open several screens, and each one is recorded here so close() can destroy them
     * all.
     */
    private val opened = ArrayList<ActivityController<out AppCompatActivity>>()

    private fun open(id: Int? = 7): AppCompatActivity {
        // An id of null leaves the extra out entirely, as when a screen is opened without a placed
        // widget.
        val intent = Intent(app, screen).apply { id?.let { putExtra(EXTRA_APPWIDGET_ID, it) } }
        return Robolectric.buildActivity(screen, intent).also { opened.add(it) }.setup().get()
    }

    /**
     * Runs only what is already queued on the main looper, without sleeping.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    @After
    fun close() = opened.forEach { it.pause().stop().destroy() }

    /** Some frame of the preview within two seconds is a fifth drawn: a dial, not just a seconds hand or nothing. */
    private fun previewShowsFace(activity: Activity): Boolean {
        val image = activity.findViewById<ImageView>(R.id.ivWClock)
        // Polls for two seconds in 20 ms steps, giving the clock thread time to post frames
        // between looper runs.
        val end = System.currentTimeMillis() + 2000
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
            val frame = (image.drawable as? BitmapDrawable)?.bitmap?.takeIf { !it.isRecycled } ?: continue
            // Pixels are read from a copy so the clock thread cannot draw into the frame while it
            // is counted.
            val copy = frame.copy(Bitmap.Config.ARGB_8888, false)
            val pixels = IntArray(copy.width * copy.height).also { copy.getPixels(it, 0, copy.width, 0, 0, copy.width, copy.height) }
            // ushr 24 takes the alpha byte. More than a fifth of pixels must be non-transparent,
            // for example more than 18000 of a 300x300 frame.
            if (pixels.count { it ushr 24 != 0 } > pixels.size / 5) return true
        }
        return false
    }

    @Test
    fun previewThenDoneReturnsTheWidgetIdAndStartsTheWidgetService() {
        val activity = open()
        assertTrue(previewShowsFace(activity))
        click(activity, R.id.btnDone)
        // The result must be OK and carry back the same widget id the screen was opened with.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(7, shadowOf(activity).resultIntent.getIntExtra(EXTRA_APPWIDGET_ID, -1))
        assertTrue(activity.isFinishing)
        // nextStartedService consumes the service start recorded by the shadow application.
        assertEquals(WidgetAndScreenSaverService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun cancelAndDoneWithoutAWidgetIdLeaveTheResultCanceled() {
        val cancelled = open()
        click(cancelled, R.id.btnCancel)
        assertTrue(cancelled.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).resultCode)
        val noId = open(null)
        // The screen opened without a widget id is expected to keep its result canceled even when
        // done is pressed.
        click(noId, R.id.btnDone)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noId).resultCode)
    }

    @Test
    fun unpaidUserGetsAnAdPremiumUserNone() {
        // Ads are initialised before the screen opens, and idle() then runs the posted banner load
        // into the ad frame.
        repository.adController.initialize()
        val unpaid = open()
        idle()
        assertEquals(1, unpaid.findViewById<FrameLayout>(R.id.frAdView).childCount)
        // the store restores the bought upgrade when the purchase view model connects on start
        BillingClient.recordPurchase(app, "com.prilavex.analoggalaxyclock.tendoller")
        unpaid.lifecycle.addObserver(ViewModelProvider(unpaid)[PurchaseViewModel::class.java])
        idle()
        // After idle() runs the client's posted answers, the repository must report premium.
        assertTrue(repository.isPremium())
        val premium = open()
        idle()
        // A screen opened after the restore must add no ad view.
        assertEquals(0, premium.findViewById<FrameLayout>(R.id.frAdView).childCount)
    }

    @Test
    fun settingsShowsTheSettingsScreenOverThisOne() {
        val activity = open()
        assertFalse(activity.supportFragmentManager.fragments.any { it is SettingsFragment })
        click(activity, R.id.btnSettings)
        // single() fails if no SettingsFragment or more than one was added. The added one must be
        // visible.
        assertTrue(activity.supportFragmentManager.fragments.single { it is SettingsFragment }.isVisible)
    }
}
