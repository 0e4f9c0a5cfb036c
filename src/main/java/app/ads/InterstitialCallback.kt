/*
 * Attached to each AdMob interstitial by AdController.loadInterstitial. When the ad closes or
 * fails to show, it reports the stored result code and clears the cached ad, but it reloads only
 * after a normal close.
 */
package app.ads

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class InterstitialCallback(private val adController: AdController) :
    FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        adController.resultListener?.onResult(adController.lastResultCode)
        adController.interstitialAd = null
        adController.loadInterstitial()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        adController.resultListener?.onResult(adController.lastResultCode)
        adController.interstitialAd = null
    }
}
