package utils

import android.content.Context
import android.graphics.Typeface

/**
 * The six typefaces the settings offer (font buttons 0-5), taken from the system's built-in
 * families.
 */
@Suppress("UNUSED_PARAMETER")
class TypefaceManager(context: Context) {
    /**
     * The order matches font buttons 0 to 5; create gives the default family when a named one is
     * not on the device.
     */
    val fonts: List<Typeface> = listOf(
        Typeface.DEFAULT,
        Typeface.SERIF,
        Typeface.MONOSPACE,
        Typeface.create("sans-serif-condensed", Typeface.NORMAL),
        Typeface.create("sans-serif-light", Typeface.NORMAL),
        Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC),
    )

    /** The typeface at [index]; an index out of range (-1 is stored when none is chosen) gives the default. */
    fun load(index: Int): Typeface = fonts.getOrNull(index) ?: Typeface.DEFAULT
}
