package app.settings

import app.clock.binding.TimerLabelBinding
import com.prilavex.analoggalaxyclock.widget.CircleAlarmTimerView

/**
 * Copies the timer view's starting and ending times into the two labels whenever they change.
 */
internal class TimerLabelListener(private val binding: TimerLabelBinding) : CircleAlarmTimerView.Listener {
    override fun onStartingTimeChanged(starting: String) {
        binding.startingLabel.text = starting
    }

    override fun onEndingTimeChanged(ending: String) {
        binding.endingLabel.text = ending
    }
}
