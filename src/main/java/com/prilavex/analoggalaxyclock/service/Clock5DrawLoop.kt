/*
 * Draws an analog clock wallpaper frame after frame while the engine is visible, holding the
 * engine's monitor for the whole of each frame. Inside the lock it takes the valid surface canvas,
 * fills the background colour, and centres a square dial bitmap kept on the engine, which is
 * repainted only when the stored minute differs from the current one. The hands are drawn over the
 * dial only when the second setting is on. The lock is released before the loop suspends, so other
 * code that synchronizes on the engine can run between frames.
 */
package com.prilavex.analoggalaxyclock.service

import android.graphics.Bitmap
import input.ClockGeometry
import kotlinx.coroutines.yield
import java.util.Calendar

class Clock5DrawLoop(private val engine: Clock5Service.WallpaperEngine) {
    suspend fun drawFrames() {
        while (engine.visible) {
            // Other threads that synchronize on the engine wait until this frame has been posted.
            synchronized(engine) {
                // Visibility is read again under the lock, so a change made between the loop test
                // and taking the lock skips this frame.
                if (engine.visible) {
                    val service = engine.service
                    // A failed frame is dropped; the next loop pass draws again.
                    runCatching {
                        val surfaceHolder = engine.surfaceHolder?.takeIf { it.surface?.isValid == true }
                        val canvas = surfaceHolder?.lockCanvas()
                        canvas?.let {
                            try {
                                val cal = Calendar.getInstance()
                                val w = minOf(it.width, it.height)
                                val radius = ClockGeometry.dialSize(w, service.commonRepository.settings)
                                val centerX = ClockGeometry.centerX(it, radius, service.commonRepository.settings)
                                val centerY = ClockGeometry.centerY(it, radius, service.commonRepository.settings)
                                // The bitmap is created only while the field is null and is then
                                // reused on every later pass.
                                if (engine.backgroundBitmap == null) {
                                    engine.backgroundBitmap = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888)
                                }
                                // The dial bitmap is redrawn only once per minute.
                                if (cal.get(Calendar.MINUTE) != engine.cachedFrame) {
                                    engine.cachedFrame = cal.get(Calendar.MINUTE)
                                    service.commonRepository.clock5Drawer.drawDial(service.applicationContext, engine.backgroundBitmap, radius)
                                }
                                // Order matters: the colour fill clears the previous frame, the
                                // dial is composited over it, and the hands go last so nothing
                                // covers them.
                                it.drawColor(service.commonRepository.settings.backgroundColor)
                                service.commonRepository.bitmapRenderer.drawBackground(it, engine.backgroundBitmap, centerX, centerY)
                                if (service.commonRepository.settings.showSecond) {
                                    service.commonRepository.clock5Drawer.drawHands(it, radius, centerX, centerY)
                                }
                            } finally {
                                surfaceHolder?.unlockCanvasAndPost(it)
                            }
                        }
                    }
                }
            }
            // Stays outside synchronized, because Kotlin does not allow a suspension point inside
            // that block, and it lets other coroutines run between frames.
            yield()
        }
    }
}
