package utils

import android.content.Context
import android.speech.tts.TextToSpeech
import android.text.format.DateUtils
import config.ClockSettings
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Speaks the time through TextToSpeech when it is due: periodic speaking is on, the minute falls on
 * one of the chosen intervals, and the time lies in the chosen start–end window ("HH:mm"; a window
 * whose end is before its start runs past midnight). Each due minute is spoken once.
 */
class SpeakManager(private val context: Context, private val settings: ClockSettings) : TextToSpeech.OnInitListener {

    private var tts: TextToSpeech? = null
    private var ready = false
    private var pending: String? = null
    /**
     * Minutes since the epoch; -1 matches no real minute, so the first due call speaks.
     */
    private var lastSpokenMinute = -1L

    fun speak(now: Calendar = Calendar.getInstance()) {
        val minute = now.timeInMillis / DateUtils.MINUTE_IN_MILLIS
        // Calls within one minute share a value, so a due minute is spoken once however often this
        // runs.
        if (minute == lastSpokenMinute || !isDue(now)) return
        lastSpokenMinute = minute
        speakNow(now)
    }

    /** Speaks the time at once, whatever the periodic settings (a tap on a live wallpaper). */
    fun speakNow(now: Calendar = Calendar.getInstance()) {
        // With an English default locale, 15:05 reads as 3:05 PM, or as 15:05 in 24-hour form.
        val pattern = if (settings.is12HourFormat) "h:mm a" else "H:mm"
        say(SimpleDateFormat(pattern, Locale.getDefault()).format(now.time))
    }

    private fun isDue(now: Calendar): Boolean {
        if (!settings.speakTimePeriodically) return false
        val minute = now.get(Calendar.MINUTE)
        val intervals = listOf(
            5 to settings.interval5Minute, 10 to settings.interval10Minute, 15 to settings.interval15Minute,
            20 to settings.interval20Minute, 25 to settings.interval25Minute, 30 to settings.interval30Minute,
            45 to settings.interval45Minute, 50 to settings.interval50Minute, 60 to settings.interval1Hour
        )
        // Minute 0 passes every chosen interval, since 0 % n is 0; minute 30 passes 5, 10, 15 and
        // 30.
        if (intervals.none { (every, chosen) -> chosen && minute % every == 0 }) return false
        val time = now.get(Calendar.HOUR_OF_DAY) * 60 + minute
        // A missing or unreadable start or end means no window, so every due minute is spoken.
        val start = minutesOf(settings.startTime) ?: return true
        val end = minutesOf(settings.endTime) ?: return true
        // Both ends are inclusive. Window 22:00–06:00 gives 1320 and 360, so 23:30 (1410) and
        // 05:00 (300) pass.
        return if (start <= end) time in start..end else time >= start || time <= end
    }

    private fun minutesOf(text: String?): Int? {
        val parts = text?.trim()?.split(":") ?: return null
        val hour = parts.getOrNull(0)?.toIntOrNull() ?: return null
        // Only the first two minute digits count; with no minute part, "7" reads as 07:00, which
        // is 420.
        val minute = parts.getOrNull(1)?.take(2)?.toIntOrNull() ?: 0
        return hour * 60 + minute
    }

    private fun say(text: String) {
        val engine = tts
        if (engine != null && ready) {
            // QUEUE_FLUSH cuts off speech still playing, so only the newest time is heard.
            engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, "time")
        } else {
            // Only the latest text waits: an earlier pending one is replaced.
            pending = text
            // The engine is created once; later calls made before init only replace the pending
            // text.
            if (engine == null) tts = TextToSpeech(context.applicationContext, this)
        }
    }

    override fun onInit(status: Int) {
        // When init fails, the pending text is dropped unspoken.
        ready = status == TextToSpeech.SUCCESS
        val text = pending ?: return
        pending = null
        if (ready) tts?.speak(text, TextToSpeech.QUEUE_FLUSH, null, "time")
    }
}
