/*
 * Like DetailedDialDrawer, this class fills a caller-supplied bitmap with a layered analog dial
 * and paints a second hand onto a canvas, but the label rings are swapped. On every fifth tick the
 * minute value is drawn large on the inner ring and the hour number small on the outer ring, with
 * no sideways correction. drawDial clears the bitmap, draws the circular image, the 60 ticks and
 * the labels, then calls the shared WatchFaceDrawer for date/time, optional battery and hands,
 * reusing one Paint throughout. drawHands paints the hand, an optional tail and a centre dot
 * rotated to the current second, and exceptions in either method are swallowed.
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

class NumberedDialDrawer(
    private val settings: ClockSettings,
    private val typefaces: TypefaceManager,
    private val painter: WatchFaceDrawer
) {
    /**
     * watchRadius acts as the dial diameter; radius = watchRadius / 2, and every length below is a
     * fraction of one or the other.
     */
    fun drawDial(context: Context, clockBitmap: Bitmap?, watchRadius: Int) {
        // Failures, such as constructing a Canvas on an immutable bitmap, are discarded by
        // runCatching.
        runCatching {
            // A null or recycled bitmap draws nothing.
            clockBitmap?.takeIf { !it.isRecycled }?.let { bitmap ->
                val radius = watchRadius.toFloat() / 2
                val cx = radius
                // The horizontal centre is half of watchRadius and the vertical centre is half the
                // bitmap height.
                val cy = bitmap.height.toFloat() / 2
                // Clears the previous contents so layers do not pile up across calls.
                bitmap.eraseColor(Color.TRANSPARENT)
                val canvas = Canvas(bitmap)
                val paint = Paint().apply {
                    isAntiAlias = true
                }

                // The background goes first, and everything after it paints over it.
                painter.drawCircularImage(cx, cy, canvas, paint)
                paint.strokeCap = Paint.Cap.ROUND
                paint.textAlign = Paint.Align.CENTER
                paint.typeface = typefaces.load(settings.fontIndex)
                paint.color = settings.dialerNumberColor

                // i = 30 gives 180 degrees, about 3.1416 rad.
                for (i in 0 until 60) {
                    // 6 degrees per minute mark, converted to radians
                    val angle = i * 6 * 0.017453292f
                    // Every fifth tick is thicker (0.015·watchRadius, 6 px for 400) and starts at
                    // 0.76·radius, while the rest use 0.005·watchRadius from 0.77·radius.
                    // strokeWidth must be set in each branch because the shared paint keeps the
                    // previous value.
                    val (startX, startY) = if (i % 5 == 0) {
                        paint.strokeWidth = 0.015f * watchRadius
                        Pair(
                            ClockGeometry.pointX(angle, radius * 0.76f, cy),
                            ClockGeometry.pointY(angle, radius * 0.76f, cy)
                        )
                    } else {
                        paint.strokeWidth = 0.005f * watchRadius
                        Pair(
                            ClockGeometry.pointX(angle, radius * 0.77f, cy),
                            ClockGeometry.pointY(angle, radius * 0.77f, cy)
                        )
                    }
                    // Every tick's outer end is at 0.81·radius.
                    val endX = ClockGeometry.pointX(angle, radius * 0.81f, cy)
                    val endY = ClockGeometry.pointY(angle, radius * 0.81f, cy)
                    canvas.drawLine(endX, endY, startX, startY, paint)

                    // Labels are drawn only at hour ticks and only when dialerNumberShow is set.
                    if (i % 5 == 0 && settings.dialerNumberShow) {
                        // The minute value goes on the inner ring at 0.66·radius in the larger
                        // size of 0.14·radius.
                        val minuteX = ClockGeometry.pointX(angle, radius * 0.66f, cy)
                        val minuteY = ClockGeometry.pointY(angle, radius * 0.66f, cy)
                        paint.textSize = radius * 0.14f
                        // 0 is written as "00" and 5 through 55 as plain numbers.
                        val minuteText = if (i == 0) "00" else i.toString()
                        // Ascent is read after the size change; it is negative, so subtracting
                        // (0.9·descent + ascent)/2 moves the text down toward centre, and ascent
                        // -28 with descent 7 gives +10.85 px.
                        val minuteAscent = paint.ascent()
                        canvas.drawText(
                            ContextUtil.localize(settings, minuteText),
                            minuteX,
                            minuteY - (paint.descent() * 0.9f + minuteAscent) / 2,
                            paint
                        )

                        // The hour number goes on the outer ring at 0.93·radius in the smaller
                        // size of 0.1·radius; i = 0 maps to 12 and i = 35 to 7.
                        paint.textSize = radius * 0.1f
                        var hour = i / 5
                        if (hour == 0) hour = 12
                        val hourX = ClockGeometry.pointX(angle, radius * 0.93f, cy)
                        val hourY = ClockGeometry.pointY(angle, radius * 0.93f, cy)
                        val hourAscent = paint.ascent()
                        canvas.drawText(
                            ContextUtil.localize(settings, hour.toString()),
                            hourX,
                            hourY - (paint.descent() * 0.9f + hourAscent) / 2,
                            paint
                        )
                    }
                }

                // The paint arrives with textSize 0.1·radius from the last hour label (when labels
                // are shown) and with the stroke width from tick 59.
                painter.drawDateAndTime(canvas, paint, radius, bitmap.height.toFloat() / 2, context)
                if (settings.showBattery) {
                    // The battery sits 0.06·watchRadius left of the bitmap's horizontal middle and
                    // 0.45·radius below the vertical centre.
                    val batteryX = bitmap.width / 2f - 0.12f * watchRadius / 2f
                    val batteryY = 0.45f * radius + (bitmap.height.toFloat() / 2)
                    painter.drawBatteryLevel(batteryX, batteryY, watchRadius, canvas, paint)
                }
                // Hands go last so they stay above all dial content.
                painter.drawClockHands(radius, bitmap.height.toFloat() / 2, watchRadius, canvas, paint)
            }
        }
    }

    /**
     * Draws the second hand for the current time directly on the given canvas; a null canvas
     * returns at once.
     */
    fun drawHands(canvas: Canvas?, watchRadius: Int, cx: Float, cy: Float) {
        canvas ?: return
        try {
            val calendar = Calendar.getInstance()
            // Whole seconds only, at 6 degrees per second, so 45 s rotates the paths 270 degrees
            // about (cx, cy).
            val second = calendar.get(Calendar.SECOND)
            val tailPath = Path()
            val handPath = Path()
            // Integer halving drops the half pixel for an odd watchRadius.
            val radius = (watchRadius / 2).toFloat()
            val tailLength = radius * 0.2f
            val tailWidth = radius * 0.03f
            val shadowDx = 0.005f * watchRadius
            val shadowDy = 0.008f * watchRadius
            // One emboss filter, with blur 0.003·watchRadius, is shared by the paint and every
            // drawHand call.
            val blur = EmbossMaskFilter(floatArrayOf(1f, 1f, 1f), 0.25f, 5f, 0.003f * watchRadius)
            val matrix = Matrix()
            val handPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                maskFilter = blur
                color = Color.RED
            }
            // The main hand, 0.7·radius long, is built at the centre and then rotated.
            painter.buildHandPaths(tailPath, handPath, cx, cy, radius * 0.7f, tailWidth, radius)
            matrix.reset()
            matrix.postRotate((second * 6).toFloat(), cx, cy)
            tailPath.transform(matrix)
            handPath.transform(matrix)
            painter.drawHand(
                canvas,
                handPaint,
                tailPath,
                handPath,
                settings.secondColor,
                Color.TRANSPARENT,
                false,
                blur,
                shadowDx,
                shadowDy
            )
            // The tail is 0.2·radius long, points away from the hand and reuses both Path objects.
            if (settings.showTailHand) {
                painter.buildHandPaths(tailPath, handPath, cx, cy, tailLength, tailWidth, radius)
                // The reset makes the tail's angle exactly second·6 + 180 instead of adding it
                // onto the hand's rotation.
                matrix.reset()
                matrix.postRotate((second * 6 + 180).toFloat(), cx, cy)
                tailPath.transform(matrix)
                handPath.transform(matrix)
                painter.drawHand(
                    canvas,
                    handPaint,
                    tailPath,
                    handPath,
                    settings.secondColor,
                    Color.TRANSPARENT,
                    false,
                    blur,
                    shadowDx,
                    shadowDy
                )
            }
            // The centre dot is 0.04·radius in size and is built into tailPath after clearing it.
            val dotRadius = SECOND_DOT_RADIUS_FACTOR * radius
            tailPath.reset()
            tailPath.addCircle(cx, cy, dotRadius, Path.Direction.CW)
            painter.drawHand(
                canvas,
                handPaint,
                tailPath,
                handPath,
                settings.secondColor,
                Color.TRANSPARENT,
                false,
                blur,
                shadowDx,
                shadowDy
            )
        } catch (e: Exception) {
            // Exceptions are dropped, and the canvas keeps whatever was drawn so far.
            return
        }
    }

    companion object {
        private const val SECOND_DOT_RADIUS_FACTOR = 0.04f
    }
}
