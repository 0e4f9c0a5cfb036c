/*
 * Hosts each of the twelve wallpaper services under Robolectric, with `ShadowWallpaperEngine` as
 * the engine's surface holder. Its canvas draws into one shared frame bitmap, and each post is
 * counted. Setup places the surface, starts the service and reads its repository by reflection. It
 * then sets a fixed background colour and attaches one engine; teardown hides and destroys that
 * engine and releases the surface. Drawing happens in a job exposed by the engine as `getDrawJob`.
 * The tests show the engine, wait for posted frames, hide it and wait for that job. Pixels that
 * differ from the background are then counted. A committed setting reaches a drawn dial only after
 * `SettingChanged` is posted on the event bus.
 */
package com.prilavex.analoggalaxyclock.service

import android.os.Looper
import android.os.SystemClock
import android.service.wallpaper.WallpaperService
import android.speech.tts.TextToSpeech
import android.view.MotionEvent
import android.view.WindowManager
import settings.SettingsEvents
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowTextToSpeech
import repository.CommonRepository

/** Each of the twelve live wallpapers, hosted as the wallpaper picker does: service, engine, surface. */
@RunWith(ParameterizedRobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowWallpaperEngine::class])
class WallpaperServicesTest(private val type: Class<out WallpaperService>) {
    companion object {
        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        fun services() = listOf(
            Clock0Service::class, Clock1Service::class, Clock2DigitalService::class, Clock3Service::class,
            Clock4Service::class, Clock5Service::class, Clock6Service::class, Clock7Service::class,
            Clock8MinimalService::class, Clock9RomanService::class, Clock10Service::class, Clock11Service::class,
        ).map { arrayOf(it.java) }

        /**
         * Every pixel equal to this colour counts as undrawn background.
         */
        const val BACKGROUND = 0xFF123456.toInt()
    }

    private lateinit var service: WallpaperService
    private lateinit var engine: WallpaperService.Engine
    private lateinit var repository: CommonRepository

    @Before
    fun start() {
        // Must come first: the holder is a lateinit that the engine reads when it is created and
        // attached.
        ShadowWallpaperEngine.host(RuntimeEnvironment.getApplication())
        service = Robolectric.setupService(type)
        // `getField` sees only public fields, so each service class must expose `commonRepository`
        // as one.
        repository = type.getField("commonRepository").get(service) as CommonRepository
        repository.settings.run { setBackgroundColor(BACKGROUND); commit() }
        engine = service.onCreateEngine()
        engine.onCreate(ShadowWallpaperEngine.holder)
    }

    @After
    fun stop() {
        engine.onVisibilityChanged(false)
        engine.onDestroy()
        ShadowWallpaperEngine.holder.surface.release()
    }

    /**
     * Read through reflection, because the method is declared on each service's own engine class.
     */
    private fun drawJob(e: WallpaperService.Engine = engine) = e.javaClass.getMethod("getDrawJob").invoke(e) as Job

    /** Shows the engine until [frames] frames are posted, hides it, and counts the pixels off the background. */
    private fun drawnPixels(e: WallpaperService.Engine = engine, frames: Int = 2): Int {
        // The frame count only starts to grow once the engine is visible.
        e.onVisibilityChanged(true)
        ShadowWallpaperEngine.awaitFrames(frames)
        e.onVisibilityChanged(false)
        // Waits up to 10 s for the draw job to end after hiding, so the frame is not being drawn
        // while it is read. A longer wait throws.
        runBlocking { withTimeout(10_000) { drawJob(e).join() } }
        val f = ShadowWallpaperEngine.frame
        val pixels = IntArray(f.width * f.height).also { f.getPixels(it, 0, f.width, 0, 0, f.width, f.height) }
        return pixels.count { it != BACKGROUND }
    }

    @Test
    fun visibleEngineDrawsBackgroundAndDialUntilHidden() {
        val drawn = drawnPixels()
        val frame = ShadowWallpaperEngine.frame
        assertEquals(BACKGROUND, frame.getPixel(0, 0))
        // The dial must cover more than a fiftieth of the frame's width squared in non-background
        // pixels.
        assertTrue("dial drawn: $drawn pixels", drawn > frame.width * frame.width / 50)
        val posted = ShadowWallpaperEngine.posted
        Thread.sleep(100)
        // After hiding, the job has ended and nothing more is posted, even 100 ms later.
        assertTrue(drawJob().isCompleted)
        assertEquals(posted, ShadowWallpaperEngine.posted)
    }

    @Test
    fun settingChangeRedrawsTheDialOnTheNextFrame() {
        // No second hand, so pixel counts compare the dial alone from one run to the next.
        repository.settings.run { setShowSecond(false); commit() }
        val large = drawnPixels()
        repository.settings.run { setSize(50); commit() }
        // Committing the smaller size alone changes nothing: the engine keeps drawing its current
        // dial.
        assertEquals(large, drawnPixels())
        EventBus.getDefault().post(SettingsEvents.SettingChanged)
        // Only after the event does the dial shrink, to below two thirds of its first pixel count.
        assertTrue(drawnPixels() < large * 2 / 3)
    }

    @Test
    fun eachEngineRedrawsItsOwnDialAfterASettingChange() {
        repository.settings.run { setShowSecond(false); commit() }
        val large = drawnPixels()
        // The picker's preview: a second engine of the same service, shown while the first is hidden
        val preview = service.onCreateEngine().apply { onCreate(ShadowWallpaperEngine.holder) }
        repository.settings.run { setSize(50); commit() }
        EventBus.getDefault().post(SettingsEvents.SettingChanged)
        val small = drawnPixels(preview)
        preview.onDestroy()
        assertTrue(small < large * 2 / 3)
        // The first engine, shown again after the event, must also draw the smaller dial.
        assertTrue("the first engine's dial is redrawn too", drawnPixels() < large * 2 / 3)
    }

    @Test
    fun aFrameThatFailsStillUnlocksTheCanvas() {
        // No dial bitmap can be made for a 0 x 0 canvas, so each frame fails
        ShadowWallpaperEngine.unsized = true
        engine.onVisibilityChanged(true)
        // Passes only if posting goes on while every frame fails, which means the canvas is
        // unlocked each time.
        ShadowWallpaperEngine.awaitFrames()
    }

    @Test
    fun tapSpeaksTheTimeOnlyWhenSpeakTimeIsOn() {
        // The base engine's private flags are read by reflection to check that the window accepts
        // touches.
        val flags = WallpaperService.Engine::class.java.getDeclaredField("mWindowFlags").apply { isAccessible = true }
        assertEquals(0, flags.getInt(engine) and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        tap()
        // With speak time off, a tap creates no speech engine at all.
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance())
        repository.settings.run { setSpeakTime(true); commit() }
        tap()
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        // Reports a successful init to the shadow engine, so the queued speech goes ahead.
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        // The spoken text must contain a time such as 9:05.
        assertTrue(shadowOf(tts).lastSpokenText.orEmpty().contains(Regex("\\d:\\d\\d")))
    }

    /**
     * DOWN then UP 50 ms later at (100, 100), then the looper is idled so the tap's handling runs.
     */
    private fun tap() {
        val t = SystemClock.uptimeMillis()
        engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        engine.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100f, 100f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }
}
