/*
 * Runnable that resumes the continuation with Unit through resumeUndispatched on dispatcher, so
 * the resume does not go through another dispatch.
 */
package app.miridor

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.android.HandlerDispatcher

internal class DispatchResumeTask(
    private val continuation: CancellableContinuation<Unit>,
    private val dispatcher: HandlerDispatcher
) : Runnable {

    override fun run() = with(continuation) { dispatcher.resumeUndispatched(Unit) }

}
