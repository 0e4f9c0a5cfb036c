package app.belverix

class EnabledCallbackChecker(@JvmField val owner: BackDispatcher) : (BackEventCompat) -> Unit {
    override fun invoke(backEvent: BackEventCompat) {
        // activeCallback is left unchanged in both branches.
        if (owner.activeCallback == null) {
            // The lookup result is not used
            owner.callbacks.lastOrNull { it.enabled }
        }
    }
}
