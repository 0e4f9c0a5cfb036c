/*
 * Drives Play in-app updates and the in-app review prompt. The constructor builds both Play
 * clients from the application context and registers an install listener that finishes a
 * downloaded flexible update and detaches once it is installed. launchFlow fetches update info
 * asynchronously, and UpdateInfoCallback, using the owner's client, either starts a flexible
 * update or completes one already downloaded. launchReview passes the finished review-info task to
 * IntentLauncherListener along with this manager.
 */
package app.review

import android.app.Activity
import android.content.Context
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

/**
 * One user flow for app update, and the in-app review prompt.
 */

class AppUpdateReviewManager(context: Context) {

    @JvmField val reviewManager: ReviewManager
    private val client: AppUpdateManager?

    init {
        // The application context outlives any activity, so these long-lived clients keep no
        // screen alive; the passed context is used only when that is null.
        val ctx = context.applicationContext ?: context
        reviewManager = ReviewManagerFactory.create(ctx)
        client = AppUpdateManagerFactory.create(ctx)
        client?.registerListener(object : InstallStateUpdatedListener {
            override fun onStateUpdate(state: InstallState) {
                try {
                    when (state.installStatus()) {
                        // The listener removes itself only once the update is installed; every
                        // other state except DOWNLOADED is ignored.
                        InstallStatus.INSTALLED -> client?.unregisterListener(this)
                        // A downloaded update is installed right away, with no prompt to the user
                        // first.
                        InstallStatus.DOWNLOADED -> client?.completeUpdate()
                    }
                } catch (ignored: Throwable) {
                    // Failures are ignored.
                }
            }
        })
    }

    /**
     * Requests the update info and starts the update flow when an update is available.
     *
     * @param activity  Current Activity
     */
    fun launchFlow(activity: Activity) {
        // Only fetching the task and adding the listener are covered here; an error thrown later
        // inside the callback is not caught.
        try {
            val task = client?.appUpdateInfo
            if (task != null) {
                val callback = UpdateInfoCallback(activity, this)
                task.addOnSuccessListener { callback(it) }
            }
        } catch (ignored: Throwable) {
            // Failures are ignored.
        }
    }

    /**
     * Asks for the review info and, when it comes, opens the Play review dialog over the activity.
     */
    fun launchReview(activity: Activity) {
        reviewManager.requestReviewFlow().addOnCompleteListener(IntentLauncherListener(activity, this))
    }

    /**
     * Handles the requested update info.
     */
    class UpdateInfoCallback(
        private val activity: Activity?,
        private val owner: AppUpdateReviewManager
    ) : (Any?) -> Any? {

        override fun invoke(value: Any?): Any? {
            val info = value as AppUpdateInfo
            val owner = owner
            when {
                // A flexible update starts only when one is available and that type is allowed;
                // otherwise an update downloaded earlier is completed.
                info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE)) -> {
                    if (activity != null) {
                        owner.client?.startUpdateFlow(info, activity, AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE))
                    }
                }
                info.installStatus() == InstallStatus.DOWNLOADED -> { owner.client?.completeUpdate() }
            }
            return Unit
        }
    }
}
