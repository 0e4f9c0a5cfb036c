/*
 * Shows an app-open ad each time the whole app returns to the foreground, unless a purchase flag
 * in prefs is set. The ad needs an activity, so activity lifecycle callbacks track the latest
 * started or resumed one, and the process-level onStart triggers the show. A loaded ad is cached
 * with its load time and counts as usable for four hours. After a dismissal or a failed show, the
 * ad is cleared and another load starts. isShowingAd lives in the companion, so all instances
 * share it.
 */
package app.ads

import adconfig.AdConfig
import android.app.Activity
import android.app.Application
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

class AppOpenAdManager(
    appClass: Application,
    private val config: AdConfig,
    private val prefs: SharedPreferences,
    private val skippedActivities: ArrayList<String>
) : DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {

    companion object {
        /**
         * Set true when an ad appears and false on dismissal. While true, showAdIfAvailable shows
         * nothing more.
         */
        private var isShowingAd = false
    }

    private val app: Application = appClass
    private var appOpenAd: AppOpenAd? = null
    /**
     * The latest started or resumed activity, cleared when any activity is destroyed. appOpenAd is
     * shown only while this is non-null.
     */
    private var currentActivity: Activity? = null
    private var loadCallback: AppOpenAd.AppOpenAdLoadCallback? = null
    /**
     * Wall-clock time of the last successful load, in milliseconds, which isAdAvailable compares
     * against the current time.
     */
    private var loadTime: Long = 0
    /**
     * A true value under this preference key turns off app-open ads.
     */
    private val purchaseKey = "appPurchase"

    init {
        app.registerActivityLifecycleCallbacks(this)
        // Registers with the process-wide lifecycle so that onStart() runs on the app-level event, not
        // on each activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onCreate(owner: LifecycleOwner) {}

    override fun onResume(owner: LifecycleOwner) {}
    override fun onPause(owner: LifecycleOwner) {}

    override fun onStop(owner: LifecycleOwner) {}

    override fun onDestroy(owner: LifecycleOwner) {}

    override fun onStart(owner: LifecycleOwner) {
        // A missing key reads as false, so ads are shown by default. No callback is passed, so
        // nothing outside is notified.
        val isPurchased = prefs.getBoolean(purchaseKey, false)
        if (!isPurchased) {
            showAdIfAvailable(null)
        }
    }
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        currentActivity = null
    }

    fun loadAd() {
        // A fresh cached ad stops a new request, while an expired one is replaced.
        if (isAdAvailable()) return

        loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                // A failure is only logged. The next load comes from showAdIfAvailable or from a
                // dismissal.
                Log.e("AdLoadingFail", loadAdError.message)
            }

            override fun onAdLoaded(ad: AppOpenAd) {
                appOpenAd = ad
                loadTime = Date().time
            }
        }

        val request = AdRequest.Builder().build()
        loadCallback?.let { callback ->
            AppOpenAd.load(
                app,
                config.appOpenId.ifEmpty { "ca-app-pub-3940256099942544/9257395921" },
                request,
                callback
            )
        }
    }

    fun isAdAvailable(): Boolean {
        // 4 * 60 * 60 * 1000 = 14,400,000 ms, i.e. four hours. An ad loaded at time t is available
        // at t + 3h59m but not at t + 4h.
        return appOpenAd != null && (Date().time - loadTime < 4 * 60 * 60 * 1000)
    }

    fun showAdIfAvailable(callback: AppOpenCallback?) {
        // Skips the screens named in skippedActivities. Every skip still informs the callback and
        // starts a load.
        if (isShowingAd || !isAdAvailable() || skippedActivities.contains(currentActivity?.javaClass?.simpleName ?: "")) {
            callback?.onAdDismissed()
            loadAd()
            return
        }

        // The content callback is attached before show, so both the caller and this manager hear
        // of the dismissal or failure.
        appOpenAd?.fullScreenContentCallback = AppOpenContentCallback(callback, this)
        currentActivity?.let { appOpenAd?.show(it) }
    }

    private class AppOpenContentCallback(
        private val callback: AppOpenCallback?,
        private val manager: AppOpenAdManager
    ) : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            callback?.onAdDismissed()
            manager.appOpenAd = null
            // Reset only on dismissal.
            isShowingAd = false
            manager.loadAd()
            System.currentTimeMillis()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            // A failed show ends like a dismissal: the caller goes on, and the spent ad is
            // replaced.
            callback?.onAdDismissed()
            manager.appOpenAd = null
            manager.loadAd()
        }
        override fun onAdShowedFullScreenContent() {
            isShowingAd = true
        }
    }
}
