package app.belverix

class BackCallbackClearer(@JvmField val owner: BackDispatcher) : () -> Unit {
    override fun invoke() {
        if (owner.activeCallback == null) {
            // The lookup result is not used
            owner.callbacks.lastOrNull { it.enabled }
        }
        // Cleared on every call, whether or not a callback was active.
        owner.activeCallback = null
    }
}
