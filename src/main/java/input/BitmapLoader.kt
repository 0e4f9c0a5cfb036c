package input

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

/** Decodes the dial background drawables, keeping each one after its first use. */
object BitmapLoader {
    /**
     * Entries are never removed, so each decoded drawable stays for the life of the process.
     */
    private val cache = HashMap<Int, Bitmap>()

    /** The bitmap of drawable [image], or null when there is none (0) or it cannot be decoded. */
    @Synchronized
    fun load(image: Int, context: Context): Bitmap? {
        if (image == 0) return null
        // A recycled bitmap is decoded again and replaces the old entry.
        cache[image]?.takeIf { !it.isRecycled }?.let { return it }
        // A failed decode is not cached, so it is tried again on the next call.
        return BitmapFactory.decodeResource(context.resources, image)?.also { cache[image] = it }
    }
}
