/*
 * Each engine registers in the engines set when created and runs its draw loop on a
 * Default-dispatcher coroutine while visible. The loop is cancelled when the engine is hidden, its
 * surface is destroyed or the engine itself is destroyed. The service is an EventBus subscriber
 * from the first engine's creation to the last engine's destruction. Setting-change events and
 * configuration changes reset cachedFrame to -1 in every engine, forcing a dial repaint on the
 * next frame. Taps are handed to tapDetector, which speaks the time when enabled.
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

/** Live wallpaper drawing clock 9 (Roman numerals) through Clock9RomanDrawLoop; each engine owns its draw job and dial bitmap. */
class Clock9RomanService : WallpaperService() {
    @Inject
    lateinit var commonRepository: CommonRepository

    /**
     * A single field for the service; the most recently created engine's detector replaces any
     * earlier one.
     */
    var tapDetector: TapGestureDetector? = null

    /** The running engines: each draws its own dial bitmap and keeps the minute it was drawn for. */
    private val engines = HashSet<WallpaperEngine>()

    override fun onCreate() {
        // Done before super.onCreate so that commonRepository exists before engines read it.
        injector().injectClock9RomanService(this)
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
        val service get() = this@Clock9RomanService
        var drawJob: Job? = null
        var backgroundBitmap: Bitmap? = null
        /** The minute the dial bitmap was last drawn for; -1 makes the next frame redraw it. */
        var cachedFrame = -1
        var visible = false

        init {
            tapDetector = TapGestureDetector(applicationContext) {
                // speakTime is read when the tap happens, so no new detector is needed after a
                // change.
                if (commonRepository.settings.speakTime) ClockSyncHelper.sync(commonRepository.speakManager)
            }
        }

        override fun onCreate(surfaceHolder: SurfaceHolder) {
            super.onCreate(surfaceHolder)
            engines.add(this)
            setTouchEventsEnabled(true)
            // Guarded, since EventBus throws if a subscriber is registered twice.
            if (!EventBus.getDefault().isRegistered(this@Clock9RomanService)) EventBus.getDefault().register(this@Clock9RomanService)
        }

        override fun onVisibilityChanged(visible: Boolean) {
            // The running job is cancelled before a new launch, so at most one draw loop runs per
            // engine.
            this.visible = false
            drawJob?.cancel()
            if (visible) {
                this.visible = true
                drawJob = CoroutineScope(Dispatchers.Default).launch { Clock9RomanDrawLoop(this@WallpaperEngine).drawFrames() }
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            engines.remove(this)
            visible = false
            drawJob?.cancel()
            if (engines.isEmpty()) EventBus.getDefault().unregister(this@Clock9RomanService)
            // The bitmap's pixels are freed here, and the field is cleared so the recycled bitmap
            // is not reused.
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
