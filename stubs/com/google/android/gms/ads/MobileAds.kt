// Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served here): only the members the
// app calls, in the short forms it calls them. Loads finish on the main thread after the call
// returns; a banner is a plain view with a word on it.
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
    fun initialize(context: Context, listener: () -> Unit) = postMain(listener)
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdSize private constructor(internal val widthDp: Int) {
    companion object {
        /** Anchored adaptive banner size for the given width. */
        fun a(widthDp: Int, context: Context) = AdSize(widthDp)
    }
}

open class AdError(val b: String)

class LoadAdError(message: String) : AdError(message)

open class AdListener {
    /** Loaded. */
    open fun x() {}
    /** Failed to load. */
    open fun g(p0: LoadAdError) {}
}

open class FullScreenContentCallback {
    /** Dismissed. */
    open fun a() {}
    /** Failed to show. */
    open fun b(adError: AdError) {}
    /** Shown. */
    open fun c() {}
}

class AdView(context: Context) : TextView(context) {
    var adUnitId = ""
    var adListener: AdListener? = null
    private var adSize: AdSize? = null

    fun setAdSize(size: AdSize) {
        adSize = size
    }

    /** Loads the banner. */
    fun a(request: AdRequest) = postMain {
        text = "Ad"
        adListener?.x()
    }
}

class AdLoader private constructor(private val builder: Builder) {
    class Builder(context: Context, adUnitId: String) {
        internal var nativeListener: NativeAd.OnNativeAdLoadedListener? = null
        internal var adListener: AdListener? = null

        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener) = apply { nativeListener = listener }

        /** withAdListener */
        fun b(listener: AdListener) = apply { adListener = listener }

        /** build */
        fun a() = AdLoader(this)
    }

    /** Loads one native ad. */
    fun a(request: AdRequest) = postMain {
        builder.nativeListener?.onNativeAdLoaded(NativeAd("Ad", "Sponsored", "Open"))
        builder.adListener?.x()
    }
}
