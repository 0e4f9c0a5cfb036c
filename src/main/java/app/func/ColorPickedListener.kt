/*
 * Maps a colour dialog's id to one settings setter and to the swatch that displays it. onClick
 * stores the chosen colour, repaints the matching swatch and then notifies the fragment. Ids 1 to
 * 7, 9 and 10 are matched; id 8 and any other id return before anything is stored or painted.
 */
package app.func

import android.content.DialogInterface
import app.settings.SettingsFragment
import app.settings.tvBackgroundColor
import app.settings.tvBatteryColor
import app.settings.tvBatteryLevelColor
import app.settings.tvDateColor
import app.settings.tvDialerNumberColor
import app.settings.tvDigitalClockColor
import app.settings.tvLabelColor
import app.settings.tvMinuteHourColor
import app.settings.tvSecondColor
import com.flask.colorpicker.builder.ColorPickerClickListener

/**
 * The colour dialog's OK: stores the picked colour under the setting that [dialogId] names (the
 * ids SettingsFragment.onClick hands showColorPicker), paints that setting's swatch and saves.
 */
class ColorPickedListener(private val dialogId: Int, private val fragment: SettingsFragment) : ColorPickerClickListener {
    override fun onClick(dialog: DialogInterface, lastSelectedColor: Int, allColors: Array<Int>) {
        val settings = fragment.commonRepository.settings
        // BaseFragment's binding getter asserts non-null, so this throws if the fragment's view is
        // already destroyed when OK is pressed.
        val binding = fragment.binding
        // Each branch stores the colour inside also and yields the swatch. For example, dialogId 3
        // calls setSecondColor and yields tvSecondColor, which is painted below.
        val swatch = when (dialogId) {
            1 -> binding.tvBackgroundColor.also { settings.setBackgroundColor(lastSelectedColor) }
            2 -> binding.tvDialerNumberColor.also { settings.setDialerNumberColor(lastSelectedColor) }
            3 -> binding.tvSecondColor.also { settings.setSecondColor(lastSelectedColor) }
            4 -> binding.tvMinuteHourColor.also { settings.setMinuteHourColor(lastSelectedColor) }
            5 -> binding.tvLabelColor.also { settings.setLabelColor(lastSelectedColor) }
            6 -> binding.tvDigitalClockColor.also { settings.setDigitalClockColor(lastSelectedColor) }
            7 -> binding.tvDateColor.also { settings.setDateColor(lastSelectedColor) }
            9 -> binding.tvBatteryColor.also { settings.setBatteryColor(lastSelectedColor) }
            10 -> binding.tvBatteryLevelColor.also { settings.setBatteryLevelColor(lastSelectedColor) }
            else -> return
        }
        // Reached only for a matched id, so the swatch always shows the colour just stored.
        swatch.setSolidColor(lastSelectedColor)
        // Called after the setter, so the fragment sees the new value when it reacts.
        fragment.onSettingsChanged()
    }
}
