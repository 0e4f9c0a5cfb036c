package app.review

import android.app.Activity
import android.content.Context
import com.google.android.gms.internal.ads.bb_2
import d7.f_2
import i.z_2
import y6.a_2
import y6.b_2
import y6.d_2
import z6.c_2

/**
 * One user flow for app update.
 */

class AppUpdateReviewManager(context: Context) {

    private val manager: wd.f_2
    private val client: b_2?

    init {
        // Uses the passed context when applicationContext is null.
        val ctx = context.applicationContext ?: context
        manager = wd.f_2(f_2(ctx))
        // Locking on the class means d_2.b is created once, even with concurrent constructors.
        val holder = synchronized(d_2::class.java) {
            if (d_2.b == null) {
                d_2.b = bb_2(z_2(context.applicationContext ?: context, 10))
            }
            d_2.b
        }
        // client may be null; every later use goes through ?., so a null client makes all calls
        // no-ops.
        client = (holder.g as c_2).I_3() as b_2?
        client?.c(object : a7.b_2 {
            override fun a(state: a7.c_2) {
                // Any error in the state callback is swallowed, so it never throws to its caller.
                try {
                    when (state.c()) {
                        4 -> client?.e(this)
                        11 -> client?.a()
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
        try {
            val task = client?.b()
            if (task != null) {
                val callback = PurchaseCallback(activity, this)
                // Only the success path is handled; a failed task produces no callback.
                task.addOnSuccessListener { callback(it) }
            }
        } catch (ignored: Throwable) {
            // Failures are ignored.
        }
    }

    /**
     * Handles the requested update info.
     */
    class PurchaseCallback(
        private val activity: Activity?,
        private val owner: AppUpdateReviewManager
    ) : (Any?) -> Any? {

        override fun invoke(value: Any?): Any? {
            val info = value as a_2
            val owner = owner
            when {
                // The flow starts only when both checks pass and an activity is present.
                info.a == 2 && info.a(y6.c_2.c()) != null -> {
                    if (activity != null) {
                        owner.client?.d(info, activity)
                    }
                }
                // Checked only when the first branch does not match.
                info.b == 11 -> { owner.client?.a() }
            }
            return Unit
        }
    }
}
