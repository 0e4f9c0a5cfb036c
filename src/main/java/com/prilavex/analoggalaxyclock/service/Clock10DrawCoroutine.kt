/*
 * Drives the Clock10 wallpaper engine's frame loop, drawing each frame while holding the engine's
 * monitor. Each pass locks the canvas, repaints the cached dial bitmap through clippedDialDrawer
 * only when the minute changes, clears the canvas, copies the bitmap and optionally draws hands.
 * backgroundBitmap and cachedFrame live on the engine and carry over between frames.
 */
package com.prilavex.analoggalaxyclock.service

import android.graphics.Bitmap
import input.ClockGeometry
import java.util.Calendar
import kotlinx.coroutines.yield

suspend fun Clock10Service.WallpaperEngine.drawFrames(service: Clock10Service) {
    while (visible) {
        // The engine's monitor is held for the whole frame, so any code that synchronizes on the
        // same engine waits until the frame is posted.
        synchronized(this@drawFrames) {
            // Re-read inside the lock because visible can change between the loop test and
            // acquiring the monitor.
            if (visible) {
                // Exceptions from the frame are swallowed here, so a failed frame is skipped
                // rather than ending the loop.
                runCatching {
                    // No frame is drawn without a holder and a valid surface; a null canvas from
                    // lockCanvas also skips the frame.
                    surfaceHolder?.takeIf { it.surface?.isValid == true }?.let { surfaceHolder ->

                        var canvas = surfaceHolder.lockCanvas()
                        if (canvas != null) {
                            try {
                                val calendar = Calendar.getInstance()

                                // The dial fits the shorter side; for example, a 1440x3120 canvas
                                // gives 1440.
                                val screenSize = minOf(canvas.width, canvas.height)

                                val dialSize = ClockGeometry.dialSize(screenSize, service.commonRepository.settings)
                                val centerX = ClockGeometry.centerX(canvas, dialSize, service.commonRepository.settings)
                                val centerY = ClockGeometry.centerY(canvas, dialSize, service.commonRepository.settings)

                                // Created once, square at screenSize, and kept for later frames.
                                if (backgroundBitmap == null) {
                                    backgroundBitmap = Bitmap.createBitmap(
                                        screenSize,
                                        screenSize,
                                        Bitmap.Config.ARGB_8888
                                    )
                                }

                                // The dial bitmap is only redrawn when the minute changes
                                if (calendar.get(Calendar.MINUTE) != cachedFrame) {
                                    // For example, minute 5 stored here means frames up to the
                                    // next minute skip drawDial and reuse the bitmap.
                                    cachedFrame = calendar.get(Calendar.MINUTE)
                                    val applicationContext =
                                        service.applicationContext
                                    service.commonRepository.clippedDialDrawer.drawDial(
                                        applicationContext,
                                        backgroundBitmap,
                                        dialSize
                                    )
                                }

                                // Clearing first removes the last frame's hands before the dial
                                // bitmap goes back on.
                                canvas.drawColor(service.commonRepository.settings.backgroundColor)
                                service.commonRepository.backgroundRenderer.drawBackground(
                                    canvas,
                                    backgroundBitmap,
                                    centerX,
                                    centerY
                                )
                                // Hands are drawn after the dial so they stay on top, and only
                                // when showSecond is set.
                                if (service.commonRepository.settings.showSecond) {
                                    service.commonRepository.clippedDialDrawer.drawHands(
                                        canvas,
                                        dialSize,
                                        centerX,
                                        centerY
                                    )
                                }
                            } finally {
                                // The lock is released and the frame posted even if a drawing call
                                // throws.
                                surfaceHolder.unlockCanvasAndPost(canvas)
                            }
                        }
                    }
                }
            }
        }
        // Runs outside the lock, so the monitor is free between frames; it also lets other
        // coroutines run and is where cancellation ends the loop.
        yield()
    }
}
