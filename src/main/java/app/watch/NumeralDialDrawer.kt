/*
 * Renders a numbered watch dial into a bitmap and draws a second hand onto a canvas. drawDial
 * erases the bitmap, asks WatchFaceDrawer for the circular image and draws 60 ticks with optional
 * hour numerals. WatchFaceDrawer then adds date, battery and hands on the same canvas and paint.
 * drawHands reads the current second once and rotates hand paths about the given centre, adding an
 * optional opposite tail and a centre cap. Any exception inside either method is swallowed by
 * runCatching, which ends drawing at the point where it failed.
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
import y6.ContextUtil
import java.util.Calendar

/**
 * Draws an analog clock dial with tick marks for every minute and optional numerals every 5 minutes.
 */
class NumeralDialDrawer(
    val settings: ClockSettings,
    val fontProvider: TypefaceManager,
    val decorations: WatchFaceDrawer
) {
    /**
     * The centre is half the bitmap height and size sets radius and strokes; size 400 gives radius
     * 200.
     */
    fun drawDial(context: Context, bitmap: Bitmap?, size: Int) {
        if (bitmap == null) return
        runCatching {
            val currentBitmap = bitmap.takeIf { !it.isRecycled }
            // Because runCatching is inline, this return exits drawDial, so recycled bitmaps are
            // skipped.
            if (currentBitmap == null) return
            currentBitmap.eraseColor(Color.TRANSPARENT)
            val canvas = Canvas(currentBitmap)
            val paint = Paint().apply { isAntiAlias = true }
            paint.typeface = fontProvider.load(settings.fontIndex)

            val radius = size / 2f
            val centerY = bitmap.height / 2f

            decorations.drawCircularImage(radius, centerY, canvas, paint)

            paint.strokeCap = Paint.Cap.ROUND
            paint.textSize = radius * 0.18f
            paint.textAlign = Paint.Align.CENTER

            // Stroke widths are float products of size, so they are not truncated to whole pixels;
            // size 400 gives 6 px major and 2 px minor strokes.
            paint.color = settings.dialerNumberColor
            for (i in 0 until 60) {
                // 6 degrees per minute, converted to radians
                val angle = i * 6 * 0.017453292f
                val tickY: Float
                val tickX: Float
                // Major ticks every fifth minute run from 0.89 r to 0.83 r, while minor ones stop
                // at 0.84 r. At radius 200 that is 12 px against 10 px.
                if (i % 5 == 0) {
                    tickY = ClockGeometry.pointY(angle, radius * 0.83f, centerY)
                    tickX = ClockGeometry.pointX(angle, radius * 0.83f, centerY)
                    paint.strokeWidth = size * 0.015f
                } else {
                    tickY = ClockGeometry.pointY(angle, radius * 0.84f, centerY)
                    tickX = ClockGeometry.pointX(angle, radius * 0.84f, centerY)
                    paint.strokeWidth = size * 0.005f
                }
                canvas.drawLine(
                    ClockGeometry.pointX(angle, radius * 0.89f, centerY),
                    ClockGeometry.pointY(angle, radius * 0.89f, centerY),
                    tickX,
                    tickY,
                    paint
                )

                if (i % 5 == 0 && settings.dialerNumberShow) {
                    // hour is i / 5 with 0 replaced by 12, so i = 0 is 12 and i = 45 is 9.
                    var hour = i / 5
                    if (hour == 0) hour = 12
                    var numberX = ClockGeometry.pointX(angle, radius * 0.7f, centerY)
                    val numberY = ClockGeometry.pointY(angle, radius * 0.7f, centerY)
                    // Horizontal nudges are fractions of the radius: 0.036 r for 10, 3 and 9, and
                    // 0.018 r for 8, 4 and 2. At radius 200 these are 7.2 px and 3.6 px.
                    when (hour) {
                        10 -> numberX += radius * 2f * 0.018f
                        3 -> numberX += radius * 2f * 0.018f
                        9 -> numberX -= radius * 2f * 0.018f
                        8 -> numberX -= radius * 1f * 0.018f
                        4, 2 -> numberX += radius * 1f * 0.018f
                    }
                    val numberText = ContextUtil.localize(settings, hour.toString())
                    // With centred alignment, subtracting half of ascent plus 0.9 × descent lowers
                    // the baseline so the digit sits about its anchor point.
                    canvas.drawText(
                        numberText,
                        numberX,
                        numberY - ((paint.ascent() + paint.descent() * 0.9f) / 2f),
                        paint
                    )
                }
            }

            // The shared paint carries the typeface, text size, colour and last stroke width into
            // these calls.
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
     * Draws a second hand 0.78 × radius long, an optional tail turned 180° and then a cap of 0.04
     * × radius. One Calendar reading drives both rotations, and size / 2 is truncated before
     * scaling, so odd sizes lose half a pixel.
     */
    fun drawHands(canvas: Canvas?, size: Int, centerX: Float, centerY: Float) {
        if (canvas == null) return
        runCatching {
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
            // The paths turn 6° per second, so 30 s rotates them 180°.
            matrix.postRotate(calendar.get(Calendar.SECOND) * 6f, centerX, centerY)
            longTailPath.transform(matrix)
            shortTailPath.transform(matrix)
            decorations.drawHand(canvas, paint, longTailPath, shortTailPath, settings.secondColor, Color.TRANSPARENT, false, blurFilter, shadowRadius, shadowDx)

            if (settings.showTailHand) {
                // The same path objects are reused for the tail, which is longTail long, 0.2 of
                // the truncated half-size.
                decorations.buildHandPaths(longTailPath, shortTailPath, centerX, centerY, longTail, shortTail, radius)
                matrix.reset()
                matrix.postRotate(calendar.get(Calendar.SECOND) * 6f + 180f, centerX, centerY)
                longTailPath.transform(matrix)
                shortTailPath.transform(matrix)
                decorations.drawHand(canvas, paint, longTailPath, shortTailPath, settings.secondColor, Color.TRANSPARENT, false, blurFilter, shadowRadius, shadowDx)
            }

            // The cap is drawn last, so it lies over the hands at the centre.
            val capRadius = radius * 0.04f
            longTailPath.reset()
            longTailPath.addCircle(centerX, centerY, capRadius, Path.Direction.CW)
            decorations.drawHand(canvas, paint, longTailPath, shortTailPath, settings.secondColor, Color.TRANSPARENT, false, blurFilter, shadowRadius, shadowDx)
        }
    }
}
