/*
 * Tests SpeakManager's periodic time announcements against Robolectric's shadow text-to-speech
 * engine. heard() clears the previous spoken text, calls speak at a fixed time, and reports the
 * init callback as successful. It then idles the looper and returns what was spoken, or null. The
 * test changes the shared settings between calls to cover the interval, the once-per-minute rule,
 * the window, the 12-hour format and the off switch.
 */
package utils

import android.os.Looper
import android.speech.tts.TextToSpeech
import app.di.AppComponent
import com.prilavex.analoggalaxyclock.AppGalaxyClock
import config.ClockSettings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class SpeakManagerTest {
    private val app = RuntimeEnvironment.getApplication() as AppGalaxyClock
    /**
     * These are the settings object from the app's component graph, and they are passed to
     * SpeakManager below.
     */
    private val settings = (app.component as AppComponent).nConfig.get() as ClockSettings

    private fun at(hour: Int, minute: Int, second: Int = 0) =
        Calendar.getInstance().apply { set(2026, 0, 5, hour, minute, second) }

    /** What [speak] said at [time], or null. */
    private fun SpeakManager.heard(time: Calendar): String? {
        // Clearing the old text keeps an earlier call's speech from being read back as this
        // call's.
        ShadowTextToSpeech.getLastTextToSpeechInstance()?.let { shadowOf(it).clearLastSpokenText() }
        speak(time)
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance() ?: return null
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS) // the engine is ready
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(tts).lastSpokenText
    }

    @Test
    fun speaksOnAChosenIntervalInsideTheWindowOncePerMinute() {
        settings.speakTimePeriodically = true
        settings.interval15Minute = true
        settings.interval1Hour = false
        settings.commit()
        val speaker = SpeakManager(app, settings)
        // 10:15 is on a 15-minute mark and is spoken. 10:15:40 falls in the same minute and 10:20
        // is off the interval, so neither is spoken. 23:00 is expected to fall outside the default
        // window.
        assertEquals("10:15", speaker.heard(at(10, 15)))
        assertEquals(null, speaker.heard(at(10, 15, 40)))
        assertEquals(null, speaker.heard(at(10, 20)))
        assertEquals(null, speaker.heard(at(23, 0)))
        settings.setSpeakTimeFormat(true)
        settings.startTime = "22:00"
        settings.endTime = "06:00"
        settings.commit()
        // With the 12-hour format and a window from 22:00 to 06:00 that crosses midnight, 23:30 is
        // inside and 12:00 is outside. uppercase() ignores the case of the AM/PM marker.
        assertEquals("11:30 PM", speaker.heard(at(23, 30)).toString().uppercase())
        assertEquals(null, speaker.heard(at(12, 0)))
        settings.speakTimePeriodically = false
        settings.commit()
        // Turning periodic speech off silences even a time inside the window.
        assertEquals(null, speaker.heard(at(23, 45)))
    }
}
