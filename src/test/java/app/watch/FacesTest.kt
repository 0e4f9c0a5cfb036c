/*
 * Runs one test per face, each built the way the app builds it. Each row gives a name, whether
 * hour and minute hands meet at the centre, and a builder. The builder returns the face's dial
 * function and its seconds function, if it has one. The test commits a green hand colour and a
 * blue second colour through one `ClockSettings`, then reads them back through a fresh one. It
 * draws the dial into a 200 px bitmap and checks the background area and the centre pixel. Faces
 * with seconds also get a separate seconds layer, which must be blue with no green. The
 * companion's pixel helpers are shared with the other tests.
 */
package app.watch

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import org.robolectric.RuntimeEnvironment
import config.ClockSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import preference.SharedPreferenceStore
import utils.TypefaceManager

/**
 * Context, target bitmap and size in pixels: the shape shared by every face's dial-drawing method.
 */
typealias Dial = (Context, Bitmap?, Int) -> Unit
/**
 * The test passes the canvas, the size and the centre's x and y.
 */
typealias Seconds = (Canvas?, Int, Float, Float) -> Unit

/** Each face, built as AppComponent builds it, draws its dial and seconds layer from the stored settings. */
@RunWith(ParameterizedRobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application::class)
class FacesTest(private val name: String, private val hands: Boolean,
                private val build: (ClockSettings, TypefaceManager, WatchFaceDrawer) -> Pair<Dial, Seconds?>) {

    companion object {
        @JvmStatic
        @Parameters(name = "{0}")
        fun faces(): List<Array<Any>> = listOf(
            arrayOf("Clock0", true, { s: ClockSettings, f: TypefaceManager, w: WatchFaceDrawer -> NumeralDialDrawer(s, f, w).let { Pair<Dial, Seconds?>(it::drawDial, it::drawHands) } }),
            arrayOf("Clock1", true, { s: ClockSettings, f: TypefaceManager, w: WatchFaceDrawer -> CenterRenderer(s, f, w).let { Pair<Dial, Seconds?>(it::drawFace, it::drawSecondHand) } }),
            arrayOf("Clock2Digital", false, { s: ClockSettings, f: TypefaceManager, w: WatchFaceDrawer -> Clock2DigitalRenderer(s, f, w).let { Pair<Dial, Seconds?>(it::drawFace, null) } }),
            arrayOf("Clock3", true, { s: ClockSettings, f: TypefaceManager, w: WatchFaceDrawer -> Clock3Renderer(s, f, w).let { Pair<Dial, Seconds?>(it::drawFace, it::drawSecondHand) } }),
            arrayOf("Clock4", true, { s: ClockSettings, f: TypefaceManager, w: WatchFaceDrawer -> Clock4Renderer(s, f, w).let { Pair<Dial, Seconds?>(it::drawFace, it::drawSecondHand) } }),
            arrayOf("Clock5", true, { s: ClockSettings, f: TypefaceManager, w: WatchFaceDrawer -> DetailedDialDrawer(s, f, w).let { Pair<Dial, Seconds?>(it::drawDial, it::drawHands) } }),
            arrayOf("Clock6", true, { s: ClockSettings, f: TypefaceManager, w: WatchFaceDrawer -> NumberedDialDrawer(s, f, w).let { Pair<Dial, Seconds?>(it::drawDial, it::drawHands) } }),
            arrayOf("Clock7", true, { s: ClockSettings, f: TypefaceManager, w: WatchFaceDrawer -> PlainDialDrawer(s, f, w).let { Pair<Dial, Seconds?>(it::drawDial, it::drawHands) } }),
            arrayOf("Clock8Minimal", false, { s: ClockSettings, f: TypefaceManager, w: WatchFaceDrawer -> Clock8MinimalRenderer(s, f, w).let { Pair<Dial, Seconds?>(it::drawFace, it::drawSecondHand) } }),
            arrayOf("Clock9Roman", true, { s: ClockSettings, _: TypefaceManager, w: WatchFaceDrawer -> Clock9RomanRenderer(s, w).let { Pair<Dial, Seconds?>(it::drawDial, it::drawHands) } }),
            arrayOf("Clock10", true, { s: ClockSettings, f: TypefaceManager, w: WatchFaceDrawer -> ClippedDialDrawer(s, f, w).let { Pair<Dial, Seconds?>(it::drawDial, it::drawHands) } }),
            arrayOf("Clock11", true, { s: ClockSettings, f: TypefaceManager, w: WatchFaceDrawer -> TickDialDrawer(s, f, w).let { Pair<Dial, Seconds?>(it::drawDial, it::drawHands) } }),
        )

        /**
         * True when the pixel is more than half opaque, the chosen channel is above 100, and each
         * other channel is less than half of it. For example, opaque (0, 255, 0) is
         * green-dominant. (200, 120, 0) is not red-dominant, because 120 × 2 is not below 200.
         */
        fun Int.dominant(channel: Int): Boolean =
            Color.alpha(this) > 128 && listOf(Color.red(this), Color.green(this), Color.blue(this)).let { c ->
                c[channel] > 100 && c.indices.all { it == channel || c[it] * 2 < c[channel] } }

        /**
         * Row-major: the pixel at (x, y) is at index `y × width + x`, so `index % width` gives x.
         */
        fun Bitmap.pixels() = IntArray(width * height).also { getPixels(it, 0, width, 0, 0, width, height) }
    }

    @Test
    fun drawsFromStoredSettings() {
        val context = RuntimeEnvironment.getApplication()
        val store = SharedPreferenceStore(context.getSharedPreferences(context.packageName, 0))
        ClockSettings(context, store).apply {
            setMinuteHourColor(Color.GREEN); setSecondColor(Color.BLUE); commit()
        }
        // A second instance over the same store, so the face can draw only what was committed.
        val settings = ClockSettings(context, store)
        val (dial, seconds) = build(settings, TypefaceManager(context), WatchFaceDrawer(context, settings))

        val face = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        dial(context, face, 200)
        // The stored background picture (the placeholder, #1B4F8A) fills much of the dial
        val picture = face.pixels().count { Color.red(it) in 17..37 && Color.green(it) in 69..89 && Color.blue(it) in 128..148 }
        // More than 4000 of 40000 pixels, a tenth of the dial.
        assertTrue("$name background: $picture", picture > 4000)
        // The hour and minute hands meet at the centre in the stored hand colour
        if (hands) assertTrue("$name hub", face.getPixel(100, 100).dominant(1))

        // Faces without a seconds layer end here.
        if (seconds == null) return
        val layer = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        // The seconds are drawn on their own layer, centred at (100, 100).
        seconds(Canvas(layer), 200, 100f, 100f)
        val px = layer.pixels()
        // The seconds layer paints in the stored second colour, not the hour and minute colour
        assertTrue("$name seconds", px.any { it.dominant(2) })
        // A single green-dominant pixel would mean the seconds used the hour and minute colour.
        assertEquals("$name seconds in hand colour", 0, px.count { it.dominant(1) })
    }
}
