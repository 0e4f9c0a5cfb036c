package app.miridor

import app.coroutines.CancellableContinuation

internal class DispatchResumeTask(
    private val continuation: CancellableContinuation,
    private val dispatcher: HandlerContext
) : Runnable {

    /**
     * Resumes the continuation on the handler's thread without dispatching it again.
     */
    override fun run() = with(continuation) { dispatcher.resumeUndispatched(Unit) }

}
