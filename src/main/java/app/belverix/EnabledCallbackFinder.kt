package app.belverix

/**
 * If no callback in owner.callbacks is enabled, activeCallback becomes null.
 */
class EnabledCallbackFinder(@JvmField val owner: BackDispatcher) : (BackEventCompat) -> Unit {
    override fun invoke(backEvent: BackEventCompat) {
        // The most recently added enabled callback becomes the active one
        owner.activeCallback = owner.callbacks.lastOrNull { it.enabled }
    }
}
