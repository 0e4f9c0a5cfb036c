/*
 * Draws an analog clock wallpaper frame after frame while the engine is visible. Each pass takes
 * the engine's surface canvas, derives radius and centre from the canvas and the settings, and
 * keeps a square dial bitmap on the engine that is repainted only when the minute changes. It then
 * clears to the background colour, draws the cached dial at the centre, and adds the hands when
 * the second setting is on.
 */
package com.prilavex.analoggalaxyclock.service

import android.graphics.Bitmap
import input.ClockGeometry
import kotlinx.coroutines.yield
import java.util.Calendar

class Clock7DrawLoop(private val engine: Clock7Service.WallpaperEngine) {
    suspend fun drawFrames() {
        // Visibility is tested only here, so a frame already started is finished even if the
        // engine becomes hidden meanwhile.
        while (engine.visible) {
            val service = engine.service
            // A failed frame is dropped; the next loop pass draws again.
            runCatching {
                val surfaceHolder = engine.surfaceHolder?.takeIf { it.surface?.isValid == true }
                val canvas = surfaceHolder?.lockCanvas()
                canvas?.let {
                    try {
                        val cal = Calendar.getInstance()
                        val w = minOf(it.width, it.height)
                        // Radius and centre are recomputed from the current settings every frame,
                        // so a settings change takes effect on the next pass.
                        val radius = ClockGeometry.dialSize(w, service.commonRepository.settings)
                        val centerX = ClockGeometry.centerX(it, radius, service.commonRepository.settings)
                        val centerY = ClockGeometry.centerY(it, radius, service.commonRepository.settings)
                        // The bitmap is allocated lazily once and then kept on the engine across
                        // passes.
                        if (engine.backgroundBitmap == null) {
                            engine.backgroundBitmap = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888)
                        }
                        // The dial bitmap is redrawn only once per minute.
                        if (cal.get(Calendar.MINUTE) != engine.cachedFrame) {
                            engine.cachedFrame = cal.get(Calendar.MINUTE)
                            service.commonRepository.clock7Drawer.drawDial(service.applicationContext, engine.backgroundBitmap, radius)
                        }
                        it.drawColor(service.commonRepository.settings.backgroundColor)
                        service.commonRepository.bitmapRenderer.drawBackground(it, engine.backgroundBitmap, centerX, centerY)
                        if (service.commonRepository.settings.showSecond) {
                            service.commonRepository.clock7Drawer.drawHands(it, radius, centerX, centerY)
                        }
                    } finally {
                        surfaceHolder?.unlockCanvasAndPost(it)
                    }
                }
            }
            // Gives up the thread after every frame and checks for cancellation, so the loop does
            // not block its dispatcher.
            yield()
        }
    }
}
