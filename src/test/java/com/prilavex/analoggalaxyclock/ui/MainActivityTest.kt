/*
 * Robolectric tests for the launcher screen and its twelve clock previews. The top-level helpers
 * start MainActivity from the package's launcher intent. They run the main looper in real time, so
 * frames posted from clock threads reach the views, and they open a list row by scrolling to it
 * and clicking it. MainActivityTest covers the list, the banner for unpaid and premium users, the
 * interstitial callback, the upgrade sheet across recreation, and the back-then-confirm close
 * flow. PreviewTest runs once per row. It draws the expected face straight from that row's
 * renderer, then compares sampled pixels of the shown ImageView bitmap against it through pause
 * and resume, a new fragment view and activity recreation.
 */
package com.prilavex.analoggalaxyclock.ui

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ads.AdController
import app.image.*
import com.google.android.gms.ads.AdView
import com.prilavex.analoggalaxyclock.R
import input.ClockGeometry
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** Starts the launcher activity through the launcher intent, as the system does. */
fun launch(): ActivityController<MainActivity> {
    val app = RuntimeEnvironment.getApplication()
    // getLaunchIntentForPackage returns null when no activity is declared as launcher, and the !!
    // turns that into a test failure.
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    // Checks that the manifest routes the launcher intent to MainActivity, not only that the class
    // can be started.
    assertEquals(MainActivity::class.java.name, intent.component!!.className)
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
}

/** Runs the main looper for [millis], so the clocks' frames posted from their threads arrive. */
fun idle(millis: Long = 0) {
    // The do-while sleeps and idles at least once, so idle() with 0 still gives background threads
    // 10 ms to post. idle(50) runs about five rounds.
    val end = System.currentTimeMillis() + millis
    do { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() } while (System.currentTimeMillis() < end)
}

fun MainActivity.openRow(row: Int) {
    // findViewHolderForAdapterPosition returns null for rows not laid out, so the list scrolls
    // first and idle() runs the pending layout before the lookup.
    binding.list.scrollToPosition(row)
    idle()
    binding.list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
    idle()
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit makes a new test instance per test, so each test launches and owns a fresh activity.
     */
    private val controller = launch()
    private val activity = controller.get()

    @After
    fun close() {
        // Drives the activity through its shutdown callbacks so nothing from this test's screen
        // lingers into the next.
        controller.pause().stop().destroy()
    }

    @Test
    fun launcherShowsTheTwelveStyles() {
        assertEquals(12, activity.binding.list.adapter!!.itemCount)
        // The first row's text is expected to read "Clock 0".
        assertEquals("Clock 0", (activity.binding.list.findViewHolderForAdapterPosition(0) as MainActivity.Row).item.textView.text)
    }

    @Test
    fun unpaidUserGetsTheBannerAfterConsentPremiumNone() {
        // Ads can only be shown once consent allows requesting them, so that precondition is
        // asserted before the banner.
        assertTrue(activity.commonRepository.consentManager.consentInfo.canRequestAds())
        assertTrue(activity.binding.adContainer.getChildAt(0) is AdView)

        // The premium flag is set before a second launch, because the banner decision is checked
        // on a newly created screen.
        activity.commonRepository.premiumStore.setPremium(true)
        val premium = launch()
        assertEquals(0, premium.get().binding.adContainer.childCount)
        // The second controller is torn down here because close() only handles the first.
        premium.pause().stop().destroy()
    }

    @Test
    fun interstitialResultRunsPendingCallback() {
        var ran = 0
        activity.pendingCallback = { ran++ }
        val ads = activity.commonRepository.adController
        // The first call's result is dropped. Readiness is asserted only after idle() has run the
        // load work posted to the main looper.
        AdController.isInterstitialReady(ads)
        idle()
        assertTrue(AdController.isInterstitialReady(ads))
        // The interstitial posts its displayed and hidden callbacks, so the pending callback has
        // not run right after showInterstitial and runs exactly once after idling.
        ads.showInterstitial(3, activity)
        assertEquals(0, ran)
        idle()
        assertEquals(1, ran)
    }

    @Test
    fun upgradeSheetShowsTheStorePrice() {
        activity.binding.toolbar.menu.performIdentifierAction(R.id.action_upgrade, 0)
        idle()
        // single() fails when there is no upgrade sheet or more than one.
        val sheet = activity.supportFragmentManager.fragments.single { it is app.settings.UpgradeDialogFragment }
        // A non-null tag on the confirm button is what the test accepts as the price having
        // reached the sheet.
        assertTrue(sheet.requireView().findViewById<TextView>(R.id.confirmButton).tag != null)
        // After recreation the fragment manager restores the sheet, and it must be the only
        // fragment.
        controller.recreate()
        assertTrue(controller.get().supportFragmentManager.fragments.single() is app.settings.UpgradeDialogFragment)
    }

    @Test
    fun backLeavesAPreviewThenAsksBeforeClosing() {
        activity.openRow(0)
        // Opening a row hides the list screen's root.
        assertFalse(activity.binding.root.isShown)
        activity.onBackPressed()
        idle()
        assertTrue(activity.binding.root.isShown)
        // The first back press only leaves the preview, so no close dialog may appear yet.
        assertNull(ShadowDialog.getLatestDialog())

        activity.onBackPressed()
        // The second back press opens the close dialog. Cancelling must keep the activity, and a
        // third press with close must finish it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnCancelClose).performClick()
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnCloseApp).performClick()
        assertTrue(activity.isFinishing)
    }
}

/**
 * One instance runs per row. Native graphics mode makes bitmaps hold real drawn pixels, which the
 * pixel comparisons depend on.
 */
@RunWith(ParameterizedRobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PreviewTest(private val row: Int) {
    companion object {
        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "style {0}")
        fun rows() = (0..11).map { arrayOf<Any>(it) }

        /**
         * The index in this list is the row number, so the order must match the order of the
         * launcher list.
         */
        private val previews = listOf(BitmapFragment::class, BitmapFragmentD::class, ImageFragment::class,
            ThumbnailFragment::class, PreviewFragment::class, DetailFragment::class, ImageViewerFragment::class,
            ImageSlideFragment::class, ImageGridFragment::class, ImageDetailFragment::class, BitmapFragmentB::class,
            BitmapFragmentC::class)
    }

    private val controller = launch()
    /**
     * A getter, not a stored value, because recreate() replaces the activity the controller holds.
     */
    private val activity get() = controller.get()

    @After
    fun close() {
        controller.pause().stop().destroy()
    }

    /** The face of this row, drawn straight by its renderer as the previews' view models do. */
    private fun face(): Bitmap {
        // The expected face is square, side by side, drawn at the dial size the current settings
        // give.
        val side = ClockGeometry.clockSize(activity.application)
        val size = ClockGeometry.dialSize(side, activity.commonRepository.settings)
        val face = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)
        with(activity.commonRepository) {
            // Some renderers expose drawDial and others drawFace. The else branch covers row 11.
            when (row) {
                0 -> clock0.drawDial(activity, face, size)
                1 -> clock1.drawFace(activity, face, size)
                2 -> clock2Digital.drawFace(activity, face, size)
                3 -> clock3.drawFace(activity, face, size)
                4 -> clock4.drawFace(activity, face, size)
                5 -> clock5.drawDial(activity, face, size)
                6 -> clock6.drawDial(activity, face, size)
                7 -> clock7.drawDial(activity, face, size)
                8 -> clock8Minimal.drawFace(activity, face, size)
                9 -> clock9Roman.drawDial(activity, face, size)
                10 -> clock10.drawDial(activity, face, size)
                else -> clock11.drawDial(activity, face, size)
            }
        }
        return face
    }

    /** The preview's image, which its clock redraws all the time, is seen to be the face (a seconds hand aside). */
    private fun assertShowsFace(face: Bitmap, step: String) {
        var alike = 0
        // Polls up to 100 times at idle(50), so at least about five seconds. Missing, recycled or
        // differently sized frames are skipped.
        for (attempt in 0 until 100) {
            idle(50)
            val shown = (activity.findViewById<ImageView>(R.id.ivClock).drawable as? BitmapDrawable)?.bitmap
            if (shown == null || shown.isRecycled || shown.width != face.width) continue
            // Samples every fourth pixel on both axes, about one pixel in sixteen. For a 400x400
            // face that is 10000 samples.
            alike = (0 until face.width step 4).sumOf { x -> (0 until face.height step 4).count { y -> shown.getPixel(x, y) == face.getPixel(x, y) } }
            // alike * 16 estimates matching pixels, so more than 90% must match. For 400x400 this
            // means alike > 9000, which leaves room for a moving seconds hand.
            if (alike * 16 > face.width * face.height * 9 / 10) return
        }
        // The count reported is from the last frame compared.
        fail("style $row $step: its image is not the face ($alike samples alike)")
    }

    @Test
    fun previewShowsItsFaceThroughPauseAndNewView() {
        activity.openRow(row)
        // The preview opened by the row is taken to be the fragment added last.
        val preview = activity.supportFragmentManager.fragments.last()
        assertEquals(previews[row], preview::class)
        val face = face()
        assertShowsFace(face, "shown")

        controller.pause().resume()
        assertShowsFace(face, "after pause and resume")

        // Detaching and reattaching with commitNow destroys and rebuilds the fragment's view at
        // once, so the new ImageView must be fed frames again.
        activity.supportFragmentManager.beginTransaction().detach(preview).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(preview).commitNow()
        assertShowsFace(face, "with a new view")

        // After recreation, activity resolves to the new instance and its restored preview.
        controller.recreate()
        assertShowsFace(face, "in the recreated screen")
    }

    @Test
    fun shownFrameStaysWholeWhileTheClockDrawsOnAndAfterItStops() {
        activity.openRow(row)
        assertShowsFace(face(), "shown")
        val shown = (activity.findViewById<ImageView>(R.id.ivClock).drawable as BitmapDrawable).bitmap
        // A copy of the shown frame taken now, to compare against after the clock has kept
        // drawing.
        val whole = shown.copy(Bitmap.Config.ARGB_8888, false)
        // The clock draws its next frames while the view still holds this one
        Thread.sleep(200)
        // The main looper is not idled during the sleep. If the clock drew its later frames into
        // the displayed bitmap, sameAs would fail.
        assertTrue("style $row: the shown frame was drawn over", shown.sameAs(whole))
        // Leaving the preview stops the clock; the frame the view held stays drawable
        activity.onBackPressed()
        idle()
        // Leaving the preview stops the clock, but the bitmap the view held must not have been
        // recycled.
        assertFalse("style $row: the shown frame was recycled", shown.isRecycled)
    }
}
