package app.settings

import android.content.DialogInterface

/** The hand-style list: stores each style as it is chosen (its index in R.array.clock_hands). */
class HandStyleListener(private val fragment: SettingsFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Each tap stores and saves at once, before the dialog closes.
        fragment.commonRepository.settings.setHandStyle(which)
        fragment.onSettingsChanged()
    }
}
