/*
 * Copies the start and end time strings reported by the timer view into the two matching text
 * labels of the bound layout.
 */
package app.settings

import databinding.TimeSelectionBinding
import com.prilavex.analoggalaxyclock.widget.CircleAlarmTimerView

internal class TimerLabelListener(private val binding: TimeSelectionBinding) : CircleAlarmTimerView.Listener {
    override fun onStartingTimeChanged(starting: String) {
        binding.tvStartTime.text = starting
    }

    override fun onEndingTimeChanged(ending: String) {
        binding.tvEndTime.text = ending
    }
}
