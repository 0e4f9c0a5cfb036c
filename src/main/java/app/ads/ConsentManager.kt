/*
 * Holds the consent information for a context and refreshes it. AdController reads
 * consentInfo.canRequestAds() when it is built. instance is a volatile static slot that other code
 * can use to share one manager.
 */
package app.ads

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

class ConsentManager(context: Context) {

    val consentInfo: ConsentInformation = UserMessagingPlatform.getConsentInformation(context)

    companion object {
        @JvmField @Volatile var instance: ConsentManager? = null
    }

    interface ConsentCallback {
        fun onConsentFinished()
    }

    fun requestConsentInfo(activity: Activity, callback: ConsentCallback) {
        // Built with no test options set.
        val debugSettings = ConsentDebugSettings.Builder(activity).build()

        val parameters = ConsentRequestParameters.Builder()
            .setConsentDebugSettings(debugSettings)
            .build()

        // Success and failure both call onConsentFinished, so the caller always proceeds and must
        // check consentInfo itself.
        consentInfo.requestConsentInfoUpdate(
            activity,
            parameters,
            { callback.onConsentFinished() },
            { callback.onConsentFinished() }
        )
    }
}
