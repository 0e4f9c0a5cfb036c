package input

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent

/** Runs [onTap] when the touch events handed to [handleEvent] make a tap. */
class TapGestureDetector(context: Context, private val onTap: () -> Unit) {
    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            onTap()
            // Returning true marks the tap as handled by this listener.
            return true
        }
    })

    /**
     * Feed every event of the gesture, the down included, or no tap is seen.
     */
    fun handleEvent(event: MotionEvent) = detector.onTouchEvent(event)
}
