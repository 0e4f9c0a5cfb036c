package app.belverix

import android.window.BackEvent

/**
 * Compatibility wrapper for [BackEvent].
 */
class BackEventCompat(backEvent: BackEvent) {
    /**
     * All four values are read once at construction, and later reads never consult the wrapped
     * BackEvent.
     */
    @JvmField
    val touchX: Float = BackEventReader.getTouchX(backEvent)

    @JvmField
    val touchY: Float = BackEventReader.getTouchY(backEvent)

    @JvmField
    val progress: Float = BackEventReader.getProgress(backEvent)

    /**
     * Returns the swipe edge that the back gesture is triggered from.
     */
    @JvmField
    val swipeEdge: Int = BackEventReader.getSwipeEdge(backEvent)

    /**
     * Lists all four copied fields in declaration order.
     */
    override fun toString(): String {
        return "BackEventCompat{touchX=$touchX, touchY=$touchY, progress=$progress, swipeEdge=$swipeEdge}"
    }
}
