package app.miridor

internal class CancelHandlerCallback(
    private val dispatcher: HandlerContext,
    private val cancelTask: Runnable
) : (Throwable?) -> Unit {

    /**
     * Removes cancelTask from the handler if it is still queued, so it does not run afterwards.
     */
    override fun invoke(throwable: Throwable?) = with(dispatcher) { handler.removeCallbacks(cancelTask) }
}
