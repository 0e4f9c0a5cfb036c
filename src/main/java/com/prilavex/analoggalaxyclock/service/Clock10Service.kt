/*
 * Keeps every live engine in a set and drives each engine's drawing from its visibility. A visible
 * engine runs drawFrames in a coroutine on the Default dispatcher, and hiding the engine, losing
 * its surface or destroying it cancels that coroutine. Configuration changes, new surfaces and
 * SettingChanged events reset cachedFrame to -1 so the dial is redrawn. EventBus registration
 * follows the engine count: the first onCreate makes it, and it is dropped when the set becomes
 * empty.
 */
package com.prilavex.analoggalaxyclock.service

import android.content.res.Configuration
import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.SurfaceHolder
import base.ClockBase10
import input.ClockSyncHelper
import input.TapGestureDetector
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import repository.CommonRepository
import settings.SettingsEvents
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class Clock10Service : ClockBase10() {
    @Inject
    lateinit var commonRepository: CommonRepository
    var gestureDetector: TapGestureDetector? = null
    /** The running engines: each draws its own dial bitmap and keeps the minute it was drawn for. */
    private val engines = HashSet<WallpaperEngine>()
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        engines.forEach { it.cachedFrame = -1 }
    }

    override fun onCreateEngine(): Engine {
        return WallpaperEngine()
    }

    @Subscribe
    fun onSettingUpdateEvent(changeEvent: SettingsEvents.SettingChanged) {
        engines.forEach { it.cachedFrame = -1 }
    }

    inner class WallpaperEngine : Engine() {
        var visible = false
        var drawJob: Job? = null
        var backgroundBitmap: Bitmap? = null
        /**
         * Surface, configuration and settings changes set this to -1 to force the dial to be
         * redrawn.
         */
        var cachedFrame = -1

        init {
            // A tap calls ClockSyncHelper.sync with the repository's syncSource, but only while
            // speakTime is set. The detector is stored on the service, so each new engine's
            // detector replaces the earlier one.
            gestureDetector = TapGestureDetector(applicationContext) {
                if (commonRepository.settings.speakTime) ClockSyncHelper.sync(
                    commonRepository.syncSource
                )
            }
        }

        override fun onCreate(surfaceHolder: SurfaceHolder) {
            super.onCreate(surfaceHolder)
            engines.add(this)
            setTouchEventsEnabled(true)
            // Only the first engine registers; later engines find the service already registered.
            if (!EventBus.getDefault().isRegistered(this@Clock10Service)) {
                EventBus.getDefault().register(this@Clock10Service)
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            engines.remove(this)
            visible = false
            drawJob?.cancel()
            // Unregisters the service once its last engine is gone.
            if (engines.isEmpty()) EventBus.getDefault().unregister(this@Clock10Service)
            // The engine's bitmap is recycled after its job has been stopped, and the field is
            // then cleared.
            if (backgroundBitmap != null) {
                backgroundBitmap!!.recycle()
                backgroundBitmap = null
            }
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
            gestureDetector?.handleEvent(event)
        }

        override fun onVisibilityChanged(visible: Boolean) {
            if (visible) {
                // Clearing visible and cancelling first means that a second visible callback
                // replaces the old draw job instead of leaving it running untracked.
                this.visible = false
                drawJob?.cancel()
                this.visible = true
                drawJob = CoroutineScope(Dispatchers.Main).launch(Dispatchers.Default) {
                    drawFrames(this@Clock10Service)
                }
            } else {
                this.visible = false
                drawJob?.cancel()
            }
        }
    }
}
