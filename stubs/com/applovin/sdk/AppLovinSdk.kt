// Stand-in for the AppLovin SDK entry points (com.applovin.sdk, not served here): initialising
// finishes on the main thread after the call returns.
package com.applovin.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper

class AppLovinSdk private constructor() {
    var mediationProvider: String? = null
        private set

    fun setMediationProvider(provider: String) {
        mediationProvider = provider
    }

    /**
     * Unlike AppLovin's listener, this one is given no configuration object.
     */
    fun initializeSdk(listener: () -> Unit) {
        Handler(Looper.getMainLooper()).post(listener)
    }

    companion object {
        private val instance = AppLovinSdk()
        fun getInstance(context: Context) = instance
    }
}

object AppLovinPrivacySettings {
    var hasUserConsent = false
        private set

    fun setHasUserConsent(consent: Boolean, context: Context) {
        hasUserConsent = consent
    }
}

object AppLovinSdkUtils {
    fun dpToPx(context: Context, dp: Int) = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
