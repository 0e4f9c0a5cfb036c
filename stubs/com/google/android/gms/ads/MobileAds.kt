// Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served here): only the members the
// app calls. Loads finish on the main thread after the call returns; a banner is a plain view with a
// word on it.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd

internal fun postMain(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}

object MobileAds {
    /**
     * This stub calls a plain callback with no arguments, while the library's initialize hands its
     * listener an initialization status.
     */
    fun initialize(context: Context, listener: () -> Unit) = postMain(listener)
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdSize private constructor(internal val widthDp: Int) {
    companion object {
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, widthDp: Int) = AdSize(widthDp)
    }
}

open class AdError(val message: String)

class LoadAdError(message: String) : AdError(message)

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}

open class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdShowedFullScreenContent() {}
}

/**
 * The library's AdView is a view group that hosts a fetched ad, while here it is a TextView whose
 * load never fails and only sets its text.
 */
class AdView(context: Context) : TextView(context) {
    var adUnitId = ""
    var adListener: AdListener? = null
    private var adSize: AdSize? = null

    /**
     * The size is stored but nothing in this stub reads it, while the library sizes the banner
     * from it.
     */
    fun setAdSize(size: AdSize) {
        adSize = size
    }

    fun loadAd(request: AdRequest) = postMain {
        text = "Ad"
        adListener?.onAdLoaded()
    }
}

class AdLoader private constructor(private val builder: Builder) {
    class Builder(context: Context, adUnitId: String) {
        internal var nativeListener: NativeAd.OnNativeAdLoadedListener? = null
        internal var adListener: AdListener? = null

        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener) = apply { nativeListener = listener }

        fun withAdListener(listener: AdListener) = apply { adListener = listener }

        fun build() = AdLoader(this)
    }

    /** Loads one native ad. */
    fun loadAd(request: AdRequest) = postMain {
        builder.nativeListener?.onNativeAdLoaded(NativeAd("Ad", "Sponsored", "Open"))
        builder.adListener?.onAdLoaded()
    }
}
