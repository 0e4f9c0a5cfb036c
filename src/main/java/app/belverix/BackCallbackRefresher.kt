package app.belverix

/**
 * A no-argument function object, usable wherever a () -> Unit is expected.
 */
class BackCallbackRefresher(@JvmField val owner: BackDispatcher) : () -> Unit {
    override fun invoke() {
        owner.updateCallbacks()
    }
}
