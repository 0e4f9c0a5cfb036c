// Stand-in for AppLovin MAX (com.applovin.mediation, not served here): only the types the app
// imports.
package com.applovin.mediation

class MaxAd(val adUnitId: String)

class MaxError(val message: String)

interface MaxAdListener {
    fun onAdLoaded(ad: MaxAd)
    fun onAdLoadFailed(adUnitId: String, error: MaxError)
    fun onAdDisplayed(ad: MaxAd)
    fun onAdClicked(ad: MaxAd)
    fun onAdHidden(ad: MaxAd)
    fun onAdDisplayFailed(ad: MaxAd, error: MaxError)
}

interface MaxAdViewAdListener : MaxAdListener {
    fun onAdExpanded(ad: MaxAd)
    fun onAdCollapsed(ad: MaxAd)
}
