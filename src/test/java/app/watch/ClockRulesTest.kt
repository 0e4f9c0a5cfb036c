/*
 * Tests geometry, font lookup, settings storage, localisation and two drawing helpers. It runs
 * against a plain `Application`, so none of the app's dependency graph is built. Every
 * `ClockSettings` wraps the package's shared preferences. Values set on one instance reach a fresh
 * instance only after `commit()`.
 */
package app.watch

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.BatteryManager
import app.watch.FacesTest.Companion.dominant
import app.watch.FacesTest.Companion.pixels
import config.ClockSettings
import format.toRoman
import input.ClockGeometry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import preference.SharedPreferenceStore
import utils.TypefaceManager
import y6.ContextUtil
import java.util.Locale
import kotlin.math.PI
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application::class)
class ClockRulesTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val prefs = context.getSharedPreferences(context.packageName, 0)
    /**
     * A new instance per call, reading the store again; the storage test relies on this to tell
     * committed values from pending ones.
     */
    private fun settings() = ClockSettings(context, SharedPreferenceStore(prefs))

    @Test
    fun dialSizeAndCentreStayOnTheCanvas() {
        val s = settings()
        val sizes = listOf(10, 50, 150, 400).map { s.setSize(it); s.commit(); ClockGeometry.dialSize(300, s) }
        // On a 300 px canvas the dial stays between 100 and 300: sizes 10 and 50 both give 100,
        // and 150 and 400 both give 300.
        assertEquals(listOf(100, 100, 300, 300), sizes)

        val canvas = Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888))
        s.setPositionX(0); s.setPositionY(100); s.commit()
        // With a 300 × 200 canvas and a 100 px dial, position 0 puts the centre half a dial from
        // the left edge. Position 100 on y puts it 50 px above the bottom: 200 − 50 = 150.
        assertEquals(50f, ClockGeometry.centerX(canvas, 100, s))
        assertEquals(150f, ClockGeometry.centerY(canvas, 100, s))
        s.setPositionX(100); s.commit()
        // Position 100 on x puts the centre 50 px from the right: 300 − 50 = 250.
        assertEquals(250f, ClockGeometry.centerX(canvas, 100, s))
        // A 250 px dial is taller than the 200 px canvas. With y position 100 its centre is still
        // the canvas middle, 100.
        assertEquals(100f, ClockGeometry.centerY(canvas, 250, s))
        // A quarter turn puts the point 10 px to the right of centre 100, at the same height as
        // the centre.
        assertEquals(110f, ClockGeometry.pointX((PI / 2).toFloat(), 10f, 100f), 1e-4f)
        assertEquals(100f, ClockGeometry.pointY((PI / 2).toFloat(), 10f, 100f), 1e-4f)
    }

    @Test
    fun fontIndexOutOfRangeGivesDefault() {
        val fonts = TypefaceManager(context)
        assertSame(Typeface.SERIF, fonts.load(1))
        // Indexes outside the font list fall back to the default typeface rather than failing.
        assertSame(Typeface.DEFAULT, fonts.load(-1))
        assertSame(Typeface.DEFAULT, fonts.load(6))
    }

    @Test
    fun settingsAreStoredOnCommitAndReadBack() {
        val store = SharedPreferenceStore(prefs)
        ClockSettings(context, store).apply {
            setSize(120); setLabel("Home"); setShowSecond(false); setSpeakTimeFormat(true)
            // Before `commit()` a fresh reader still sees 100 for the size.
            assertEquals(100, settings().size)
            commit()
        }
        settings().apply {
            // `setSpeakTimeFormat(true)` is read back as `is12HourFormat`.
            assertEquals(120, size); assertEquals("Home", label); assertFalse(showSecond); assertTrue(is12HourFormat)
        }
        store.setPremium(true)
        // The premium flag is written straight to the `appPurchase` key.
        assertTrue(prefs.getBoolean("appPurchase", false))
    }

    @Test
    fun digitsFollowTheLocaleAndTheRomanFaceUsesNumerals() {
        val old = Locale.getDefault()
        // The default locale is process-wide, so it is restored in `finally` even when the
        // assertion fails.
        try {
            Locale.setDefault(Locale.forLanguageTag("ar-EG"))
            // Only the digits are replaced by the locale's own digits; the letters, comma and
            // space stay as they are.
            assertEquals("WED, \u0660\u0665", ContextUtil.localize(settings(), "WED, 05"))
        } finally {
            Locale.setDefault(old)
        }
        // Numeric strings become Roman numerals; text that is not a number passes through
        // unchanged.
        assertEquals(listOf("XII", "IV", "IX", "WED"), listOf("12", "4", "9", "WED").map { it.toRoman() })
    }

    @Test
    fun digitalFaceDrawsDateAndTimeWhateverTheLocalePatternLetters() {
        // Blue date and red time, so each part can be found by its dominant channel.
        val s = settings().apply { setDateColor(Color.BLUE); setDigitalClockColor(Color.RED); commit() }
        val old = Locale.getDefault()
        try {
            // Serbian (Bosnia) localises the pattern letters: its month letter is not M
            Locale.setDefault(Locale.forLanguageTag("sr-BA"))
            val face = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
            Clock2DigitalRenderer(s, TypefaceManager(context), WatchFaceDrawer(context, s)).drawFace(context, face, 200)
            val px = face.pixels()
            assertTrue("date drawn", px.any { it.dominant(2) })
            assertTrue("time drawn", px.any { it.dominant(0) })
        } finally {
            Locale.setDefault(old)
        }
    }

    @Test
    fun batteryNumberIsCentredOnTheBatteryWhateverThePaintAlignment() {
        val battery = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        // The shadow battery reports a full charge, so the level is drawn.
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 100)
        val s = settings().apply { setBatteryColor(Color.GREEN); setBatteryLevelColor(Color.BLUE); commit() }
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        // The body's top-left is at (50, 50) on a 400 px scale. The paint is centre-aligned on
        // purpose, and the number must still land on the body's middle.
        WatchFaceDrawer(context, s).drawBatteryLevel(50f, 50f, 400, Canvas(bitmap),
            Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER })
        // Collects the x column (index modulo the 200 px width) of every blue-dominant pixel, i.e.
        // the level colour.
        val xs = bitmap.pixels().withIndex().filter { it.value.dominant(2) }.map { it.index % 200 }
        // The body runs from x 50 to 98 (0.12 of 400 wide)
        assertTrue("${xs.size} ${xs.average()}", xs.size > 20 && abs(xs.average() - 74) < 5)
    }
}
