/*
 * Engines add themselves to the engines set on create and draw on a Default-dispatcher coroutine
 * only while visible. The job is cancelled when the engine hides, loses its surface or is
 * destroyed. The service subscribes to the default EventBus when the first engine is created and
 * unsubscribes when the last is destroyed. A SettingChanged event or a configuration change sets
 * each engine's cachedFrame to -1, so its dial is repainted on the next frame. Touches reach
 * tapDetector, which speaks the time if the setting allows.
 */
package com.prilavex.analoggalaxyclock.service

import android.content.res.Configuration
import android.graphics.Bitmap
import android.service.wallpaper.WallpaperService
import android.view.MotionEvent
import android.view.SurfaceHolder
import base.injector
import input.ClockSyncHelper
import input.TapGestureDetector
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import repository.CommonRepository
import settings.SettingsEvents

/** Live wallpaper drawing clock 8 (minimal) through Clock8MinimalDrawLoop; each engine owns its draw job and dial bitmap. */
class Clock8MinimalService : WallpaperService() {
    @Inject
    lateinit var commonRepository: CommonRepository

    /**
     * Shared by the service; every engine created replaces it with a new detector.
     */
    var tapDetector: TapGestureDetector? = null

    /** The running engines: each draws its own dial bitmap and keeps the minute it was drawn for. */
    private val engines = HashSet<WallpaperEngine>()

    override fun onCreate() {
        // Injected before super.onCreate, so commonRepository is ready before any engine uses it.
        injector().injectClock8MinimalService(this)
        super.onCreate()
    }

    override fun onCreateEngine(): Engine = WallpaperEngine()

    @Subscribe
    fun onSettingUpdateEvent(changeEvent: SettingsEvents.SettingChanged) {
        engines.forEach { it.cachedFrame = -1 }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        engines.forEach { it.cachedFrame = -1 }
    }

    inner class WallpaperEngine : Engine() {
        val service get() = this@Clock8MinimalService
        var drawJob: Job? = null
        var backgroundBitmap: Bitmap? = null
        /** The minute the dial bitmap was last drawn for; -1 makes the next frame redraw it. */
        var cachedFrame = -1
        var visible = false

        init {
            tapDetector = TapGestureDetector(applicationContext) {
                // The speakTime setting is checked on each tap, so a change takes effect at once.
                if (commonRepository.settings.speakTime) ClockSyncHelper.sync(commonRepository.speakManager)
            }
        }

        override fun onCreate(surfaceHolder: SurfaceHolder) {
            super.onCreate(surfaceHolder)
            engines.add(this)
            setTouchEventsEnabled(true)
            // The check is needed because registering the same subscriber twice throws.
            if (!EventBus.getDefault().isRegistered(this@Clock8MinimalService)) EventBus.getDefault().register(this@Clock8MinimalService)
        }

        override fun onVisibilityChanged(visible: Boolean) {
            // The previous job is cancelled before a new one starts, so an engine never runs two
            // draw loops.
            this.visible = false
            drawJob?.cancel()
            if (visible) {
                this.visible = true
                drawJob = CoroutineScope(Dispatchers.Default).launch { Clock8MinimalDrawLoop(this@WallpaperEngine).drawFrames() }
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            engines.remove(this)
            visible = false
            drawJob?.cancel()
            if (engines.isEmpty()) EventBus.getDefault().unregister(this@Clock8MinimalService)
            // Recycling releases the pixels, and nulling the field prevents any later use of the
            // recycled bitmap.
            backgroundBitmap?.recycle()
            backgroundBitmap = null
        }

        override fun onSurfaceCreated(holder: SurfaceHolder) {
            super.onSurfaceCreated(holder)
            cachedFrame = -1
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            super.onSurfaceDestroyed(holder)
            visible = false
            drawJob?.cancel()
        }

        override fun onTouchEvent(event: MotionEvent) {
            super.onTouchEvent(event)
            tapDetector?.handleEvent(event)
        }
    }
}
