package utils

import android.content.Context

/** The widget helpers under the name the configuration screens 7-9 import: input.ClockGeometry's. */
object ClockGeometry {
    fun updateWidgets(context: Context) = input.ClockGeometry.update(context)
}
