// Stand-in for AppLovin MAX native ads (not served here): a load finishes on the main thread after
// the call returns with a plain view with a word on it.
package com.applovin.mediation.nativeAds

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError

class MaxNativeAdView(context: Context) : TextView(context) {
    init {
        text = "Ad"
    }
}

abstract class MaxNativeAdListener {
    open fun onNativeAdLoaded(adView: MaxNativeAdView?, ad: MaxAd) {}
    open fun onNativeAdClicked(ad: MaxAd) {}
    open fun onNativeAdLoadFailed(p0: String, p1: MaxError) {}
}

class MaxNativeAdLoader(private val adUnitId: String, private val context: Context) {
    private var listener: MaxNativeAdListener? = null

    fun setNativeAdListener(listener: MaxNativeAdListener) {
        this.listener = listener
    }

    fun loadAd() {
        Handler(Looper.getMainLooper()).post {
            // Loads always succeed here; real MAX can report onNativeAdLoadFailed.
            listener?.onNativeAdLoaded(MaxNativeAdView(context), MaxAd(adUnitId))
        }
    }
}
