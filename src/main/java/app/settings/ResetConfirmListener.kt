package app.settings

import android.view.View
import androidx.appcompat.app.AlertDialog

/** Yes of the reset dialog: every setting goes back to its default, the screen shows them, the dialog closes. */
class ResetConfirmListener(private val fragment: SettingsFragment, private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.commonRepository.settings.reset()
        fragment.commonRepository.settings.commit()
        // Views are synced only after reset and commit, so they show the defaults, not the old
        // values.
        fragment.syncSettingsToViews()
        fragment.onSettingsChanged()
        dialog.dismiss()
    }
}
