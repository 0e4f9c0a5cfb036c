package app.belverix

import java.util.concurrent.Executor

/**
 * Holds callbacks that are run once and then cleared by [cancelAll].
 */
class BackCallbackRegistry(
    @JvmField val executor: Executor,
    @JvmField val callback: () -> Unit
) {
    @JvmField
    val lock = Any()
    @JvmField
    val callbacks = ArrayList<() -> Unit>()
    @JvmField
    var enabled = false

    /**
     * Marks the registry as enabled, runs every callback in the list and clears it.
     */
    fun cancelAll() {
        // Callbacks run while the lock is held, so a slow callback blocks any other thread
        // synchronizing on lock.
        synchronized(lock) {
            // Set before the callbacks run, so a callback reading enabled already sees true.
            enabled = true
            callbacks.forEach { it() }
            callbacks.clear()
        }
    }
}
