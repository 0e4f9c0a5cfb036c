/*
 * Reads touch position, progress and swipe edge from a platform BackEvent, one getter per value,
 * and builds a BackEvent from those four values; BackEventCompat fills its fields by calling the
 * four getters.
 */
package app.belverix

import android.window.BackEvent

/**
 * Compat helper for reading [BackEvent] values.
 */
object BackEventReader {
    /**
     * Factory method to create [BackEvent] instances.
     */
    fun createBackEvent(
        touchX: Float,
        touchY: Float,
        progress: Float,
        swipeEdge: Int
    ): BackEvent {
        // Arguments go straight to the platform constructor, in the same order the getters read
        // them back.
        return BackEvent(touchX, touchY, progress, swipeEdge)
    }

    fun getProgress(backEvent: BackEvent): Float {
        return backEvent.progress
    }

    fun getSwipeEdge(backEvent: BackEvent): Int {
        return backEvent.swipeEdge
    }

    fun getTouchX(backEvent: BackEvent): Float {
        return backEvent.touchX
    }

    fun getTouchY(backEvent: BackEvent): Float {
        return backEvent.touchY
    }
}
