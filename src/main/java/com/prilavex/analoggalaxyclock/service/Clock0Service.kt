package com.prilavex.analoggalaxyclock.service

import android.content.res.Configuration
import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.SurfaceHolder
import base.ClockBase0
import input.ClockSyncHelper
import input.TapGestureDetector
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ld.m0_2
import qd.n_2
import repository.CommonRepository
import settings.SettingsEvents
import wd.b_2
import wd.i_2

class Clock0Service : ClockBase0() {
    @Inject
    lateinit var commonRepository: CommonRepository
    var gestureDetector: TapGestureDetector? = null
    /**
     * -1 marks the size as unknown so the next draw recomputes it.
     */
    var cachedSize = -1
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A configuration change can alter the surface dimensions, so the cached size is dropped.
        cachedSize = -1
    }

    override fun onCreateEngine(): Engine {
        return WallpaperEngine()
    }

    @i_2
    fun onSettingUpdateEvent(changeEvent: SettingsEvents.SettingChanged) {
        // Any setting change invalidates the cached size, since drawing may depend on settings.
        cachedSize = -1
    }

    inner class WallpaperEngine : Engine() {
        var visible = false
        var drawJob: Job? = null
        var bitmap: Bitmap? = null

        init {
            // Tapping triggers a sync only while syncEnabled is set in the settings.
            gestureDetector = TapGestureDetector(applicationContext) {
                if (commonRepository.settings.syncEnabled) ClockSyncHelper.sync(
                    commonRepository.syncSource
                )
            }
        }

        override fun onCreate(surfaceHolder: SurfaceHolder) {
            super.onCreate(surfaceHolder)
            // The registration check keeps a second engine from registering the same service
            // twice.
            if (!b_2.b().e(this@Clock0Service)) {
                b_2.b().j(this@Clock0Service)
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            visible = false
            drawJob?.cancel()
            // Unregisters the service, although other engines from the same service may still be
            // running.
            b_2.b().l(this@Clock0Service)
            if (bitmap != null) {
                // Recycles the bitmap once the engine is gone and clears the reference against
                // reuse.
                bitmap!!.recycle()
                bitmap = null
            }
        }

        override fun onSurfaceCreated(holder: SurfaceHolder) {
            super.onSurfaceCreated(holder)
            cachedSize = -1
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            super.onSurfaceDestroyed(holder)
            visible = false
            drawJob?.cancel()
        }

        override fun onTouchEvent(event: MotionEvent) {
            super.onTouchEvent(event)
            gestureDetector?.handleTouch(event)
        }

        override fun onVisibilityChanged(visible: Boolean) {
            if (visible) {
                // Clears visible and cancels the old job first, so the previous loop ends before a
                // new one starts.
                this.visible = false
                drawJob?.cancel()
                this.visible = true
                // Each visible period gets a new scope; only drawJob keeps a handle for cancelling
                // it.
                drawJob = CoroutineScope(n_2.a).launch(m0_2.a) {
                    Clock0DrawCoroutine(this@WallpaperEngine)
                }
            } else {
                this.visible = false
                drawJob?.cancel()
            }
        }
    }
}
