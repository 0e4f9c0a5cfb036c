/*
 * Robolectric tests of the ad controller and the app-open ad manager. Each test builds a
 * controller through controller(), which can first complete a consent request and which records
 * every result code in results. Loads and callbacks run on the main looper, so idle() decides when
 * they land. The assertions made before and after idle separate what happens at once from what
 * waits for the looper.
 */
package app.ads

import adconfig.AdConfig
import android.app.Application
import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAdView
import com.prilavex.analoggalaxyclock.R
import listeners.AdResultListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Its simple name matches the exclusion list given to the app-open manager below.
 */
class SplashActivity : Activity()

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdControllerTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val results = ArrayList<Int>()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The same maxId fills the last three fields; only the MAX test passes its own.
     */
    private fun config(maxId: String = "") =
        AdConfig("", "", "", "", Color.BLACK, Color.WHITE, null, null, maxId, maxId, maxId)

    private fun controller(consented: Boolean, config: AdConfig = config()): AdController {
        val consent = ConsentManager(activity)
        // The consent request completes on the looper. Asserting finished makes the test fail
        // here, rather than later, if consent never arrives.
        if (consented) {
            var finished = false
            consent.requestConsentInfo(activity, object : ConsentManager.ConsentCallback {
                override fun onConsentFinished() { finished = true }
            })
            idle()
            assertTrue(finished)
        }
        return AdController(activity, config, consent).apply {
            resultListener = object : AdResultListener {
                override fun onResult(resultCode: Int) { results.add(resultCode) }
            }
        }
    }

    @Test
    fun consentedUserGetsBannerNativeAdAndInterstitialResult() {
        val controller = controller(consented = true)
        val banner = FrameLayout(activity)
        controller.showBanner(banner)
        idle()
        assertTrue(banner.getChildAt(0) is AdView)

        val native = FrameLayout(activity)
        controller.loadNativeAd(native)
        idle()
        val adView = native.getChildAt(0) as NativeAdView
        assertEquals("Ad", adView.findViewById<TextView>(R.id.ad_headline).text.toString())

        // The interstitial loads on the looper: it is not ready before idle and is ready after.
        assertFalse(AdController.isInterstitialReady(controller))
        idle()
        assertTrue(AdController.isInterstitialReady(controller))
        controller.showInterstitial(3, activity)
        // The result code reaches the listener only after the looper runs the show and the close,
        // and it is the caller's 3.
        assertTrue(results.isEmpty())
        idle()
        assertEquals(listOf(3), results)
    }

    @Test
    fun failedAdMobBannerWithMaxDisabledRequestsNoOtherBanner() {
        val controller = controller(consented = true)
        val banner = FrameLayout(activity)
        controller.showBanner(banner)
        idle()
        val shown = banner.getChildAt(0) as AdView
        // Calls the banner's listener directly to simulate a failed load.
        shown.adListener!!.onAdFailedToLoad(LoadAdError("No fill"))
        idle()
        // AdMob is primary (adType 1) and MAX is off: no fallback, so no new AdMob request either
        assertSame(shown, banner.getChildAt(0))
        assertEquals(1, banner.childCount)
    }

    @Test
    fun withoutConsentNothingStartsOrLoads() {
        val controller = controller(consented = false)
        assertFalse(controller.initialized.get())
        val banner = FrameLayout(activity)
        controller.showBanner(banner)
        assertFalse(AdController.isInterstitialReady(controller))
        idle()
        assertEquals(0, banner.childCount)
        assertFalse(AdController.isInterstitialReady(controller))
        // The caller's flow goes on at once, without an ad.
        controller.showInterstitial(7, activity)
        // There is no idle before this check: without consent, the result is delivered
        // synchronously.
        assertEquals(listOf(7), results)
    }

    @Test
    fun closingMaxInterstitialKeepsLoadedAdMobOne() {
        val controller = controller(consented = true, config = config("max-unit"))
        // The return value is ignored; the idle that follows lets the loads finish.
        AdController.isInterstitialReady(controller)
        idle()
        // With no activity AdMob cannot show, so the ready MAX ad is shown.
        controller.showInterstitial(5, null)
        idle()
        assertEquals(listOf(5), results)
        // The AdMob interstitial is still held after the MAX one was shown and closed.
        assertNotNull(controller.interstitialAd)
    }

    @Test
    fun appOpenAdSkipsExcludedScreenOnly() {
        val app = activity.application
        val manager = AppOpenAdManager(app, config(), app.getSharedPreferences("p", 0), arrayListOf("SplashActivity"))
        manager.loadAd()
        idle()
        var dismissed = 0
        val callback = object : AppOpenCallback {
            override fun onAdDismissed() { dismissed++ }
        }
        // The test relies on setup taking this activity through resume, which makes it the screen
        // that the manager compares with its exclusion list.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        manager.showAdIfAvailable(callback)
        assertEquals(1, dismissed) // skipped at once, the ad stays cached
        assertTrue(manager.isAdAvailable())

        Robolectric.buildActivity(Activity::class.java).setup()
        manager.showAdIfAvailable(callback)
        assertEquals(1, dismissed)
        idle()
        // Showing and dismissing happen on the looper, so the count rises only after idle.
        assertEquals(2, dismissed) // shown, then dismissed
    }
}
