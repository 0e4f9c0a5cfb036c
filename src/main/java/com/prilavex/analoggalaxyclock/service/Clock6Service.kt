/*
 * Supports live wallpaper engines that, while visible, run a Clock6DrawLoop for the engine on a
 * background coroutine and turn taps into a time sync if speakTime is set. All engines share the
 * service's engines set and its single tapDetector. The set decides EventBus registration of the
 * service, from the first engine's onCreate to the last engine's onDestroy, and settings events
 * and configuration changes reset each listed engine's cachedFrame to -1.
 */
package com.prilavex.analoggalaxyclock.service

import android.content.res.Configuration
import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.SurfaceHolder
import base.ClockServiceBaseE
import input.ClockSyncHelper
import input.TapGestureDetector
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import repository.CommonRepository
import settings.SettingsEvents
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class Clock6Service : ClockServiceBaseE() {
    override fun onCreateEngine(): Engine = WallpaperEngine()

    @Inject
    lateinit var commonRepository: CommonRepository

    var tapDetector: TapGestureDetector? = null

    /** The running engines: each draws its own dial bitmap and keeps the minute it was drawn for. */
    private val engines = HashSet<WallpaperEngine>()

    /**
     * Invoked by EventBus on a settings change; an engine not yet in the set, or already removed,
     * is left alone.
     */
    @Subscribe
    fun onSettingUpdateEvent(changeEvent: SettingsEvents.SettingChanged) {
        engines.forEach { it.cachedFrame = -1 }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        engines.forEach { it.cachedFrame = -1 }
    }

    inner class WallpaperEngine : Engine() {
        /**
         * Lets code that holds only the engine, as Clock6DrawLoop does, reach the outer service.
         */
        val service get() = this@Clock6Service

        var drawJob: Job? = null

        var backgroundBitmap: Bitmap? = null
        var cachedFrame = -1
        var visible = false

        init {
            tapDetector = TapGestureDetector(applicationContext) {
                if (commonRepository.settings.speakTime) {
                    ClockSyncHelper.sync(commonRepository.syncTarget)
                }
            }
        }

        override fun onCreate(surfaceHolder: SurfaceHolder) {
            super.onCreate(surfaceHolder)
            engines.add(this)
            setTouchEventsEnabled(true)

            if (!EventBus.getDefault().isRegistered(this@Clock6Service)) {
                EventBus.getDefault().register(this@Clock6Service)
            }

        }

        override fun onVisibilityChanged(visible: Boolean) {
            if (visible) {
                // Setting visible false and cancelling before the relaunch handles a true that
                // arrives while a job is still referenced.
                this.visible = false
                drawJob?.cancel()
                this.visible = true
                drawJob = CoroutineScope(Dispatchers.Main).launch(Dispatchers.Default) { Clock6DrawLoop(this@WallpaperEngine).drawFrames() }
            } else {
                this.visible = false
                drawJob?.cancel()
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            engines.remove(this)
            visible = false
            drawJob?.cancel()
            if (engines.isEmpty()) EventBus.getDefault().unregister(this@Clock6Service)
            backgroundBitmap?.let {
                it.recycle()
                backgroundBitmap = null
            }
        }

        override fun onSurfaceCreated(holder: SurfaceHolder) {
            super.onSurfaceCreated(holder)
            // A new surface resets this engine's cachedFrame to -1 as well, matching the reset
            // done for settings and configuration changes.
            cachedFrame = -1
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            super.onSurfaceDestroyed(holder)
            visible = false
            drawJob?.cancel()
        }

        /**
         * Touches go to the service-wide detector, which may have been made by another engine's
         * init.
         */
        override fun onTouchEvent(event: MotionEvent) {
            super.onTouchEvent(event)
            tapDetector?.handleEvent(event)
        }
    }

}
