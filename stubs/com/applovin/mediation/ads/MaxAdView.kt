// Stand-in for AppLovin MAX banner and interstitial (not served here): loads finish on the main
// thread after the call returns; a banner is a plain view with a word on it; showing an
// interstitial reports displayed, then hidden.
package com.applovin.mediation.ads

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener

class MaxAdView(private val adUnitId: String, context: Context) : TextView(context) {
    private var listener: MaxAdViewAdListener? = null

    fun setListener(listener: MaxAdViewAdListener) {
        this.listener = listener
    }

    fun loadAd() {
        Handler(Looper.getMainLooper()).post {
            text = "Ad"
            setTextColor(Color.WHITE)
            listener?.onAdLoaded(MaxAd(adUnitId))
        }
    }
}

class MaxInterstitialAd(private val adUnitId: String, activity: Activity?) {
    private val main = Handler(Looper.getMainLooper())
    private var listener: MaxAdListener? = null
    var isReady = false
        private set

    fun setListener(listener: MaxAdListener) {
        this.listener = listener
    }

    fun loadAd() {
        main.post {
            isReady = true
            listener?.onAdLoaded(MaxAd(adUnitId))
        }
    }

    fun showAd() {
        main.post {
            isReady = false
            listener?.onAdDisplayed(MaxAd(adUnitId))
            // Hidden follows at once here; real MAX reports it only when the user closes the ad.
            listener?.onAdHidden(MaxAd(adUnitId))
        }
    }
}
