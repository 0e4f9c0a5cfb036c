package app.belverix

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Abstract back press callback that can be enabled or disabled.
 *
 * @param enabled Whether the [BackPressedCallback] is enabled or not.
 */
abstract class BackPressedCallback(
    enabled: Boolean
) {
    @JvmField
    var enabled: Boolean = false

    /**
     * Copy-on-write lets the list be iterated while another thread adds or removes entries.
     */
    @JvmField
    val callbacks = CopyOnWriteArrayList<AutoCloseable>()
    @JvmField
    var cancelCallback: (() -> Unit)? = null

    init {
        // Stores the constructor argument over the false default.
        this.enabled = enabled
    }

    abstract fun handleBackPress()
}
