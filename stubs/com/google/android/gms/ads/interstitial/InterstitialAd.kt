// Stand-in for Google Mobile Ads' interstitial (not served here): loads on the main thread after the
// call returns; showing reports shown, then dismissed.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

abstract class InterstitialAdLoadCallback {
    /** Failed to load. */
    open fun a(loadAdError: LoadAdError) {}
    /** Loaded. */
    open fun b(ad: InterstitialAd) {}
}

class InterstitialAd private constructor() {
    private var callback: FullScreenContentCallback? = null

    /** setFullScreenContentCallback */
    fun c(callback: FullScreenContentCallback) {
        this.callback = callback
    }

    /** show */
    fun e(activity: Activity) {
        Handler(Looper.getMainLooper()).post {
            callback?.c()
            callback?.a()
        }
    }

    companion object {
        /** load */
        fun b(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            Handler(Looper.getMainLooper()).post { callback.b(InterstitialAd()) }
        }
    }
}
