// Stand-in for Google's UMP consent SDK (com.google.android.ump, not served here): the consent
// update succeeds on the main thread after the call returns and allows ads from then on (kept in
// the app's preferences, as the SDK keeps it across starts).
package com.google.android.ump

import android.content.Context
import android.os.Handler
import android.os.Looper

object UserMessagingPlatform {
    fun getConsentInformation(context: Context) = ConsentInformation(context)
}

class ConsentInformation internal constructor(context: Context) {
    private val prefs = context.getSharedPreferences("ump_stand_in", Context.MODE_PRIVATE)

    fun canRequestAds() = prefs.getBoolean("can_request_ads", false)

    fun requestConsentInfoUpdate(
        context: Context,
        parameters: ConsentRequestParameters,
        onSuccess: () -> Unit,
        onFailure: (String) -> Unit
    ) {
        // Always succeeds and ignores the parameters, whereas the SDK's update can call onFailure.
        Handler(Looper.getMainLooper()).post {
            prefs.edit().putBoolean("can_request_ads", true).apply()
            onSuccess()
        }
    }
}

class ConsentDebugSettings private constructor() {
    class Builder(context: Context) {
        fun build() = ConsentDebugSettings()
    }
}

class ConsentRequestParameters private constructor(val debugSettings: ConsentDebugSettings?) {
    class Builder {
        private var debugSettings: ConsentDebugSettings? = null
        fun setConsentDebugSettings(settings: ConsentDebugSettings) = apply { debugSettings = settings }
        fun build() = ConsentRequestParameters(debugSettings)
    }
}
