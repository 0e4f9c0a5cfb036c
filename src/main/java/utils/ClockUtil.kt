package utils

import android.graphics.Bitmap
import android.graphics.Canvas

/** Puts a drawn dial onto the output canvas. */
class ClockUtil {
    /** Draws [bitmap] with its centre on (cx, cy); a null or recycled bitmap draws nothing. */
    fun drawBackground(canvas: Canvas?, bitmap: Bitmap?, cx: Float, cy: Float) {
        // Drawing a recycled bitmap throws, so it is skipped.
        if (bitmap == null || bitmap.isRecycled) return
        // Half the size is taken off each side: a 200-px bitmap at cx 540 starts at x 440.
        canvas?.drawBitmap(bitmap, cx - bitmap.width / 2f, cy - bitmap.height / 2f, null)
    }
}
