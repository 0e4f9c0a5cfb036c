package app.belverix

/**
 * Same shape as BackCallbackRefresher: it only calls owner.updateCallbacks.
 */
class BackCallbackUpdater(@JvmField val owner: BackDispatcher) : () -> Unit {
    override fun invoke() {
        owner.updateCallbacks()
    }
}
