package com.prilavex.analoggalaxyclock.service

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.media.ImageReader
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The wallpaper host's part (tests and the start command only): the engine's own surface is not
 * drawable under Robolectric, so every engine gets [holder], a surface that is valid (an
 * ImageReader's) and whose canvas draws into [frame], a bitmap of the screen's size.
 */
@Implements(WallpaperService.Engine::class)
class ShadowWallpaperEngine {
    /**
     * Every engine of every service gets the one shared holder, so all of them draw into the same
     * frame.
     */
    @Implementation
    fun getSurfaceHolder(): SurfaceHolder = holder

    companion object {
        lateinit var frame: Bitmap
        lateinit var holder: SurfaceHolder
        /**
         * Written on drawing threads and read by the waiting test thread.
         */
        @Volatile var posted = 0
        /** A surface not laid out yet: its canvas is 0 x 0. */
        @Volatile var unsized = false

        /** Sets up a surface of [context]'s screen size. */
        fun host(context: Context) {
            val metrics = context.resources.displayMetrics
            frame = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
            posted = 0
            unsized = false
            // The surface only has to be valid for getSurface; drawing goes to the frame instead.
            val surface = ImageReader.newInstance(frame.width, frame.height, PixelFormat.RGBA_8888, 1).surface
            // Only three methods are answered and the rest return null. A method with a primitive
            // return type therefore throws from the proxy. When unsized, lockCanvas gives a canvas
            // with no bitmap.
            holder = Proxy.newProxyInstance(SurfaceHolder::class.java.classLoader, arrayOf(SurfaceHolder::class.java)) { _, m, _ ->
                when (m.name) {
                    "getSurface" -> surface
                    "lockCanvas" -> if (unsized) Canvas() else Canvas(frame)
                    "unlockCanvasAndPost" -> { posted++; null }
                    else -> null
                }
            } as SurfaceHolder
        }

        /** Waits until [count] more frames have been posted. */
        fun awaitFrames(count: Int = 2) {
            // Counted from the frames posted so far, so earlier frames do not satisfy the wait. It
            // fails after 20 s, polling every 5 ms.
            val target = posted + count
            val end = System.currentTimeMillis() + 20_000
            while (posted < target) {
                check(System.currentTimeMillis() < end) { "no frame drawn" }
                Thread.sleep(5)
            }
        }
    }
}
