/*
 * Renders a minimal watch dial into a bitmap and draws a second hand onto a canvas. drawDial
 * clears the bitmap, lets WatchFaceDrawer draw the circular image and adds twelve five-minute
 * ticks. It then passes the same canvas and paint on for date, battery and hands. drawHands
 * rotates WatchFaceDrawer's hand paths by the current second, with an optional opposite tail and a
 * centre cap. Both bodies run inside runCatching, so a failure stops drawing without being
 * reported.
 */
package app.watch

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.EmbossMaskFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import config.ClockSettings
import input.ClockGeometry
import utils.TypefaceManager
import java.util.Calendar

/**
 * Draws an analog clock dial with tick marks only at every fifth minute.
 */
class TickDialDrawer(
    val settings: ClockSettings,
    val fontProvider: TypefaceManager,
    val decorations: WatchFaceDrawer
) {
    /**
     * The centre is half the bitmap height. size gives the radius and a tick stroke of size / 60
     * in whole pixels, so 450 gives 7 rather than 7.5.
     */
    fun drawDial(context: Context, bitmap: Bitmap?, size: Int) {
        if (bitmap == null) return
        runCatching {
            val currentBitmap = bitmap.takeIf { !it.isRecycled }
            // This exits drawDial because runCatching is inline, and a recycled bitmap is not
            // touched.
            if (currentBitmap == null) return
            currentBitmap.eraseColor(Color.TRANSPARENT)
            val canvas = Canvas(currentBitmap)
            val paint = Paint().apply { isAntiAlias = true }
            // No text is drawn here, but this typeface travels with the paint into
            // drawDateAndTime.
            paint.typeface = fontProvider.load(settings.fontIndex)

            val radius = size / 2f
            val tickStroke = (size / 60).toFloat()
            val centerY = bitmap.height / 2f

            decorations.drawCircularImage(radius, centerY, canvas, paint)

            paint.strokeCap = Paint.Cap.ROUND
            paint.textAlign = Paint.Align.CENTER

            paint.color = settings.dialerNumberColor
            // Only i = 0, 5, …, 55 pass the check, so 12 ticks are drawn, each from 0.89 r to 0.83
            // r (13.5 px at radius 225).
            for (i in 0 until 60) {
                // 6 degrees per minute, converted to radians
                val angle = i * 6 * 0.017453292f
                if (i % 5 != 0) continue
                val tickY = ClockGeometry.pointY(angle, radius * 0.83f, centerY)
                val tickX = ClockGeometry.pointX(angle, radius * 0.83f, centerY)
                paint.strokeWidth = tickStroke
                canvas.drawLine(
                    ClockGeometry.pointX(angle, radius * 0.89f, centerY),
                    ClockGeometry.pointY(angle, radius * 0.89f, centerY),
                    tickX,
                    tickY,
                    paint
                )
            }

            // The paint arrives with its tick colour, round cap and tick stroke width still set.
            decorations.drawDateAndTime(canvas, paint, radius, bitmap.height / 2f, context)
            if (settings.showBattery) {
                // The battery anchor is 0.06 × size left of the centre and 0.45 × radius below it.
                decorations.drawBatteryLevel(
                    bitmap.width / 2f - size * 0.12f / 2f,
                    bitmap.height / 2f + radius * 0.45f,
                    size,
                    canvas,
                    paint
                )
            }
            decorations.drawClockHands(radius, bitmap.height / 2f, size, canvas, paint)
        }
    }

    /**
     * Draws the second hand (0.78 × radius) for the current second, an optional tail turned 180°
     * and a centre cap of 0.04 × radius. Each goes through drawHand with the emboss filter.
     */
    fun drawHands(canvas: Canvas?, size: Int, centerX: Float, centerY: Float) {
        if (canvas == null) return
        runCatching {
            // A single reading keeps the hand and its tail on the same second.
            val calendar = Calendar.getInstance()
            val longTailPath = Path()
            val shortTailPath = Path()
            val longTail = size / 2 * 0.2f
            val shortTail = size / 2 * 0.03f
            val radius = (size / 2).toFloat()
            val shadowRadius = size * 0.005f
            val shadowDx = size * 0.008f
            val shadowDy = size * 0.003f
            val blurFilter = EmbossMaskFilter(floatArrayOf(1f, 1f, 1f), 0.25f, 5f, shadowDy)
            val matrix = Matrix()
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.maskFilter = blurFilter
            paint.color = Color.RED

            decorations.buildHandPaths(longTailPath, shortTailPath, centerX, centerY, radius * 0.78f, shortTail, radius)
            matrix.reset()
            // The paths turn 6° per second, so at 45 s they turn 270°.
            matrix.postRotate(calendar.get(Calendar.SECOND) * 6f, centerX, centerY)
            longTailPath.transform(matrix)
            shortTailPath.transform(matrix)
            decorations.drawHand(canvas, paint, longTailPath, shortTailPath, settings.secondColor, Color.TRANSPARENT, false, blurFilter, shadowRadius, shadowDx)

            if (settings.showTailHand) {
                decorations.buildHandPaths(longTailPath, shortTailPath, centerX, centerY, longTail, shortTail, radius)
                matrix.reset()
                matrix.postRotate(calendar.get(Calendar.SECOND) * 6f + 180f, centerX, centerY)
                longTailPath.transform(matrix)
                shortTailPath.transform(matrix)
                decorations.drawHand(canvas, paint, longTailPath, shortTailPath, settings.secondColor, Color.TRANSPARENT, false, blurFilter, shadowRadius, shadowDx)
            }

            // The cap is drawn last, so it sits on top of both hands.
            val capRadius = radius * 0.04f
            longTailPath.reset()
            longTailPath.addCircle(centerX, centerY, capRadius, Path.Direction.CW)
            decorations.drawHand(canvas, paint, longTailPath, shortTailPath, settings.secondColor, Color.TRANSPARENT, false, blurFilter, shadowRadius, shadowDx)
        }
    }
}
