package input

import utils.SpeakManager

/** A tap on the wallpaper: speaks the current time at once. */
object ClockSyncHelper {
    /**
     * The default Calendar means the time spoken is the moment of the tap.
     */
    fun sync(speakManager: SpeakManager) = speakManager.speakNow()
}
