/*
 * Loads and shows banner, native and interstitial ads from Google Mobile Ads (AdMob) and AppLovin
 * MAX, and adType chooses which network is tried first. SDK setup runs once, either from the
 * constructor when consent already allows requests or from a later initialize() call. Until then,
 * showBanner and isInterstitialReady do nothing, and showInterstitial only reports back. Banner
 * and native failures go to listener classes, which retry with the other network only when AdMob
 * is primary. Interstitials are cached in two fields. resultListener receives lastResultCode once
 * a show ends, is skipped or fails. Most public methods lock the controller's monitor, as
 * isInterstitialReady does.
 */
package app.ads

import adconfig.AdConfig
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import callbacks.NativeAdLoadCallback
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAdView
import com.prilavex.analoggalaxyclock.R
import java.util.concurrent.atomic.AtomicBoolean
import listeners.AdResultListener

class AdController(
    private val context: Context,
    val config: AdConfig,
    consentManager: ConsentManager
) {

    /**
     * Non-null means an AdMob interstitial is ready. It is set by loadInterstitial's success
     * callback and cleared when a load fails and by InterstitialCallback after the ad closes or
     * fails to show.
     */
    var interstitialAd: InterstitialAd? = null
    /**
     * Replaced by each loadMaxInterstitial call, so an earlier MAX instance is dropped when a new
     * load starts. It is cleared once a shown MAX ad is hidden or fails to display.
     */
    private var maxInterstitialAd: MaxInterstitialAd? = null
    /**
     * Receives lastResultCode whenever an interstitial flow ends, whether an ad was shown, skipped
     * or failed. While null, those results are dropped.
     */
    var resultListener: AdResultListener? = null

    // 1: AdMob first with AppLovin as fallback, 2: AppLovin first with AdMob as fallback
    val adType = 1
    /**
     * Stays -1 until the first showInterstitial. Listeners that fire later, after an ad closes,
     * read this field, so they report the code of the show request that started them.
     */
    var lastResultCode = -1

    /**
     * Atomic, so SDK setup runs once even when the constructor and a later explicit initialize()
     * both reach it.
     */
    val initialized = AtomicBoolean(false)

    init {
        // When consent does not yet allow ad requests, the controller stays uninitialized until
        // initialize() is called.
        if (consentManager.consentInfo.canRequestAds()) {
            initialize()
        }
    }

    companion object {
        // Returns true when an interstitial is ready; otherwise starts loading one.
        @JvmStatic
        fun isInterstitialReady(controller: AdController): Boolean {
            // Locks the same monitor as the @Synchronized methods, so the loads started here
            // cannot interleave with showInterstitial.
            synchronized(controller) {
                if (!controller.initialized.get()) return false
                if (controller.interstitialAd != null) return true
                if (controller.maxInterstitialAd?.isReady == true) return true
                // Starts an AdMob load and, when MAX is enabled, a MAX load with no activity,
                // whatever adType is. It returns false, so the caller does not show an ad on this
                // call.
                controller.loadInterstitial()
                if (controller.config.isEnabled()) {
                    controller.loadMaxInterstitial(null)
                }
                return false
            }
        }
    }

    fun initialize() {
        // getAndSet returns the old value. The first call sees false, stores true and goes on, and
        // every later call returns here.
        if (initialized.getAndSet(true)) return

        // 1. Initialize AdMob/Google Mobile Ads SDK
        MobileAds.initialize(context) { }

        // 2. Initialize AppLovin if enabled
        if (config.isEnabled()) {
            // The MAX SDK is set up only when config enables it. With MAX disabled, the MAX
            // loaders below return early or fall back to AdMob.
            AppLovinSdk.getInstance(context).setMediationProvider("max")
            AppLovinPrivacySettings.setHasUserConsent(true, context)
            AppLovinSdk.getInstance(context).initializeSdk { }
        }
    }

    @Synchronized
    fun loadBanner(layout: FrameLayout?) {
        runCatching {
            // Width in dp is the screen's pixel width divided by density, e.g. 1080 px at density
            // 3.0 gives 360 dp. The adaptive banner size is computed from that, using the whole
            // display's width rather than the layout's.
            val size = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, Resources.getSystem().displayMetrics.widthPixels.let { 
                (it.toFloat() / Resources.getSystem().displayMetrics.density).toInt() 
            })

            AdView(context).apply {
                setAdSize(size)
                // An empty configured ID falls back to the fixed unit ID written here.
                adUnitId = config.admobBannerId.ifEmpty { "ca-app-pub-3940256099942544/6300978111" }
                loadAd(AdRequest.Builder().build())
                // The banner is added to the layout only when BannerAdListener sees a successful
                // load. Exceptions in this block are swallowed by runCatching.
                adListener = BannerAdListener(layout, this, this@AdController)
            }
        }
    }

    @Synchronized
    fun loadNativeAd(layout: FrameLayout?) {
        if (layout == null) return
        runCatching {
            // Inflated without attaching to the layout. If the layout's root is not a
            // NativeAdView, the cast throws, and runCatching drops the request.
            val adView = LayoutInflater.from(layout.context)
                .inflate(R.layout.admob_native_ad_layout, layout, false) as NativeAdView

            val adLoader = AdLoader.Builder(
                context, 
                config.admobNativeId.ifEmpty { "ca-app-pub-3940256099942544/2247696110" }
            )

            adLoader.forNativeAd(NativeAdLoadCallback(layout, this, adView, layout))

            // On failure, AdMobNativeListener hides the layout and, when adType is 1, retries with
            // MAX in the same layout.
            adLoader.withAdListener(AdMobNativeListener(layout, this, layout))
            val loader = adLoader.build()
            loader.loadAd(AdRequest.Builder().build())
        }
    }

    @Synchronized
    fun loadInterstitial() {
        // Each call issues a fresh request, and the field is set later by whichever callback
        // arrives.
        InterstitialAd.load(
            context, 
            config.admobInterstitialId.ifEmpty { "ca-app-pub-3940256099942544/1033173712" }, 
            AdRequest.Builder().build(), 
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // A failed load only clears the cache. The next attempt comes from
                    // isInterstitialReady or showInterstitial.
                    interstitialAd = null
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                    // After a close, InterstitialCallback reports lastResultCode and starts the
                    // next load.
                    ad.fullScreenContentCallback = InterstitialCallback(this@AdController)
                }
            })
    }

    @Synchronized
    fun loadMaxBanner(layout: FrameLayout?) {
        // With MAX disabled, this falls back to an AdMob banner only when MAX is primary (adType 2).
        // When adType is 1, the AdMob failure has already routed here, so no second request runs.
        if (!config.isEnabled()) {
            // AdMob is the fallback only in MAX-first mode. In AdMob-first mode, this call already
            // follows an AdMob failure, so retrying it would loop between the two networks.
            if (adType == 2) loadBanner(layout)
            return
        }
        layout?.let {
            // Each call adds a new MaxAdView to the layout without removing earlier views.
            MaxAdView(config.maxBannerId, it.context).apply {
                setListener(object : MaxAdViewAdListener {
                    override fun onAdLoaded(ad: MaxAd) {}
                    override fun onAdLoadFailed(p0: String, p1: MaxError) {
                        // Retries with AdMob only when MAX is primary. In AdMob-first mode, both
                        // networks have now failed and nothing more is requested.
                        if (adType == 2) loadBanner(layout)
                    }
                    override fun onAdDisplayed(ad: MaxAd) {}
                    override fun onAdClicked(ad: MaxAd) {}
                    override fun onAdHidden(ad: MaxAd) {}
                    override fun onAdDisplayFailed(p0: MaxAd, p1: MaxError) {
                        if (adType == 2) loadBanner(layout)
                    }
                    override fun onAdExpanded(ad: MaxAd) {}
                    override fun onAdCollapsed(ad: MaxAd) {}
                })
                // Full width and 50 dp high, converted to pixels for the layout's context.
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    AppLovinSdkUtils.dpToPx(it.context, 50)
                )
                setBackgroundColor(Color.BLACK)
                it.addView(this)
                loadAd()
            }
        }
    }

    fun loadMaxInterstitial(activity: Activity?) {
        if (config.isEnabled()) {
            // activity may be null here, as when isInterstitialReady starts the load.
            maxInterstitialAd = MaxInterstitialAd(config.maxInterstitialId, activity).apply {
                setListener(object : MaxAdListener {
                    override fun onAdLoaded(ad: MaxAd) {}
                    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {}
                    override fun onAdDisplayed(ad: MaxAd) {}
                    override fun onAdClicked(ad: MaxAd) {}
                    override fun onAdHidden(ad: MaxAd) {
                        resultListener?.onResult(lastResultCode)
                        maxInterstitialAd = null
                        // After a normal close, the next MAX ad is loaded at once with the same
                        // activity. A display failure below clears the instance without reloading.
                        loadMaxInterstitial(activity)
                    }
                    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                        resultListener?.onResult(lastResultCode)
                        maxInterstitialAd = null
                    }
                })
            }
            maxInterstitialAd?.loadAd()
        }
    }

    @Synchronized
    fun loadMaxNative(layout: FrameLayout?) {
        // As with banners, the AdMob fallback runs only when MAX is primary (adType 2).
        if (!config.isEnabled()) {
            // Falls back to AdMob only when MAX is primary, for the same reason as in
            // loadMaxBanner.
            if (adType == 2) loadNativeAd(layout)
            return
        }
        layout?.let {
            runCatching {
                MaxNativeAdLoader(config.maxNativeId, it.context).apply {
                    // MaxNativeListener ignores load failures, so a failed MAX native request is
                    // never retried with AdMob, even when MAX is primary.
                    setNativeAdListener(MaxNativeListener(it))
                    loadAd()
                }
            }
        }
    }

    @Synchronized
    fun showBanner(layout: FrameLayout?) {
        // Before initialization, no banner is requested at all.
        if (!initialized.get()) return
        // With adType 1, AdMob is requested and BannerAdListener falls back to MAX. With adType 2,
        // MAX is requested and its listener falls back to AdMob.
        when (adType) {
            1 -> loadBanner(layout)
            2 -> loadMaxBanner(layout)
        }
    }

    @Synchronized
    fun showInterstitial(resultCode: Int, activity: Activity?) {
        // Stored first, so every exit path reports this code, whether at once or from a later ad
        // callback.
        lastResultCode = resultCode
        if (!initialized.get()) {
            // Uninitialized: the result is reported at once so the caller can continue.
            resultListener?.onResult(lastResultCode)
            return
        }
        when (adType) {
            1 -> {
                // show needs an activity. Without one, the else branch runs even when an AdMob ad
                // is cached.
                if (interstitialAd != null && activity != null) {
                    interstitialAd?.show(activity)
                } else {
                    if (config.isEnabled()) {
                        if (maxInterstitialAd != null && maxInterstitialAd?.isReady == true) {
                            // Returns without reporting; the MAX listener reports lastResultCode
                            // when the ad is hidden or fails to display.
                            maxInterstitialAd?.showAd()
                            return
                        } else {
                            loadMaxInterstitial(activity)
                        }
                    }
                    // Reached when MAX is disabled or not ready. For example, with adType 1, no
                    // AdMob ad and MAX not ready, one call starts a MAX load, starts an AdMob load
                    // and reports resultCode, and no ad is shown.
                    loadInterstitial()
                    resultListener?.onResult(lastResultCode)
                }
            }
            2 -> {
                if (config.isEnabled()) {
                    if (maxInterstitialAd != null && maxInterstitialAd?.isReady == true) {
                        maxInterstitialAd?.showAd()
                        return
                    } else {
                        loadMaxInterstitial(activity)
                    }
                }
                // MAX-first mode ends like the AdMob-first branch above. A cached AdMob ad is
                // shown if an activity exists; otherwise a reload starts and the result is
                // reported at once.
                if (interstitialAd != null && activity != null) {
                    interstitialAd?.show(activity)
                } else {
                    loadInterstitial()
                    resultListener?.onResult(lastResultCode)
                }
            }
            else -> resultListener?.onResult(lastResultCode)
        }
    }

    private class BannerAdListener(
        private val layout: FrameLayout?,
        private val view: AdView,
        private val controller: AdController
    ) : AdListener() {
        override fun onAdLoaded() {
            layout?.apply {
                // Clearing first leaves the new banner as the layout's only child.
                removeAllViews()
                addView(view)
            }
        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            // Only AdMob-first mode falls back. In MAX-first mode, AdMob was itself the fallback,
            // and stopping here prevents a loop between the networks.
            if (controller.adType == 1) {
                controller.loadMaxBanner(layout)
            }
        }
    }

    private class MaxNativeListener(private val layout: FrameLayout) : com.applovin.mediation.nativeAds.MaxNativeAdListener() {
        override fun onNativeAdLoaded(adView: com.applovin.mediation.nativeAds.MaxNativeAdView?, ad: MaxAd) {
            // Made visible in case AdMobNativeListener hid this layout after an earlier AdMob
            // failure.
            layout.visibility = View.VISIBLE
            layout.removeAllViews()
            layout.addView(adView)
        }

        override fun onNativeAdClicked(ad: MaxAd) {}
        override fun onNativeAdLoadFailed(p0: String, p1: MaxError) {}
    }

    /**
     * loadNativeAd passes the same layout as both layout and retryLayout.
     */
    private class AdMobNativeListener(
        private val layout: FrameLayout,
        private val controller: AdController,
        private val retryLayout: FrameLayout
    ) : AdListener() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            // Hidden on failure. MaxNativeListener shows it again if the MAX retry loads.
            layout.visibility = View.GONE
            if (controller.adType == 1) {
                controller.loadMaxNative(retryLayout)
            }
        }
    }
}
