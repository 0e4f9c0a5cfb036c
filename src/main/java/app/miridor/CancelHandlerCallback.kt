/*
 * Completion callback that removes cancelTask from handler, whatever throwable it receives, null
 * included.
 */
package app.miridor

import android.os.Handler

internal class CancelHandlerCallback(
    private val handler: Handler,
    private val cancelTask: Runnable
) : (Throwable?) -> Unit {

    override fun invoke(throwable: Throwable?) = with(handler) { removeCallbacks(cancelTask) }
}
