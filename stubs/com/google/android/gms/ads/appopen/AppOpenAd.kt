// Stand-in for Google Mobile Ads' app-open ad (not served here): loads on the main thread after the
// call returns; showing reports shown, then dismissed.
package com.google.android.gms.ads.appopen

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

class AppOpenAd private constructor() {
    abstract class AppOpenAdLoadCallback {
        /** Failed to load. */
        open fun a(loadAdError: LoadAdError) {}
        /** Loaded. */
        open fun b(ad: AppOpenAd) {}
    }

    private var callback: FullScreenContentCallback? = null

    /** setFullScreenContentCallback */
    fun c(callback: FullScreenContentCallback) {
        this.callback = callback
    }

    /** show */
    fun d(activity: Activity) {
        Handler(Looper.getMainLooper()).post {
            callback?.c()
            callback?.a()
        }
    }

    companion object {
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: AppOpenAdLoadCallback) {
            Handler(Looper.getMainLooper()).post { callback.b(AppOpenAd()) }
        }
    }
}
