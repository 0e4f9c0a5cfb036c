package app.settings

import android.view.View
import androidx.appcompat.app.AlertDialog
import databinding.TimeSelectionBinding

/** Save of the speak-time window: stores the start and end times the labels show, saves, closes. */
class TimeWindowSaveListener(
    private val fragment: SettingsFragment,
    private val binding: TimeSelectionBinding,
    private val dialog: AlertDialog,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Stored as the labels' raw text, unparsed, so whatever format the labels show is what
        // settings keep.
        fragment.commonRepository.settings.setStartTime(binding.tvStartTime.text.toString())
        fragment.commonRepository.settings.setEndTime(binding.tvEndTime.text.toString())
        fragment.onSettingsChanged()
        dialog.dismiss()
    }
}
