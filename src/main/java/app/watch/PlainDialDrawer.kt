/*
 * Draws a minimal analog dial of tick marks only, with no numerals, into a caller-supplied bitmap,
 * then passes date/time, optional battery and hands to the shared WatchFaceDrawer. drawDial works
 * in layers on one reused Paint: clear, circular image, 60 flat-ended ticks, then the drawer
 * calls. Tick widths here scale with radius rather than watchRadius. drawHands paints the current
 * second hand, an optional tail and a centre dot onto a canvas, and both methods swallow
 * exceptions through runCatching.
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

class PlainDialDrawer(
    private val settings: ClockSettings,
    private val typefaces: TypefaceManager,
    private val painter: WatchFaceDrawer
) {
    /**
     * radius = watchRadius / 2, and every tick lies between 0.8 and 0.89 of it.
     */
    fun drawDial(context: Context, clockBitmap: Bitmap?, watchRadius: Int) {
        // Any exception, including Canvas rejecting an immutable bitmap, is absorbed here.
        runCatching {
            clockBitmap?.takeIf { !it.isRecycled }?.let { bitmap ->
                bitmap.eraseColor(Color.TRANSPARENT)
                val canvas = Canvas(bitmap)
                val paint = Paint().apply {
                    isAntiAlias = true
                    // The typeface is set up front even though the tick loop draws no text; it
                    // stays on the paint for drawDateAndTime.
                    typeface = typefaces.load(settings.fontIndex)
                }
                val radius = watchRadius.toFloat() / 2
                // Hour ticks use 0.03·radius and the others half that, so radius 200 gives 6 px
                // and 3 px.
                val tickStroke = radius * 0.03f
                val midTickStroke = radius * 0.015f
                val cx = radius
                // The horizontal centre comes from watchRadius and the vertical centre from the
                // bitmap height.
                val cy = bitmap.height.toFloat() / 2

                painter.drawCircularImage(cx, cy, canvas, paint)
                // Butt caps end the ticks exactly at their endpoints, unlike round caps, which
                // extend each end by half the stroke width.
                paint.strokeCap = Paint.Cap.BUTT
                paint.textAlign = Paint.Align.CENTER
                paint.color = settings.dialerNumberColor

                // i = 10 gives 60 degrees, about 1.0472 rad.
                for (i in 0 until 60) {
                    // 6 degrees per minute mark, converted to radians
                    val angle = i * 6 * 0.017453292f
                    // Hour ticks run from 0.8·radius and the others from 0.85·radius, both out to
                    // 0.89·radius, so they are 0.09·radius and 0.04·radius long, which is 18 px
                    // and 8 px at radius 200.
                    val (startX, startY) = if (i % 5 == 0) {
                        paint.strokeWidth = tickStroke
                        Pair(
                            ClockGeometry.pointX(angle, radius * 0.8f, cy),
                            ClockGeometry.pointY(angle, radius * 0.8f, cy)
                        )
                    } else {
                        paint.strokeWidth = midTickStroke
                        Pair(
                            ClockGeometry.pointX(angle, radius * 0.85f, cy),
                            ClockGeometry.pointY(angle, radius * 0.85f, cy)
                        )
                    }
                    val endX = ClockGeometry.pointX(angle, radius * 0.89f, cy)
                    val endY = ClockGeometry.pointY(angle, radius * 0.89f, cy)
                    canvas.drawLine(endX, endY, startX, startY, paint)
                }

                // The paint still holds midTickStroke from the last tick, i = 59.
                painter.drawDateAndTime(canvas, paint, radius, bitmap.height.toFloat() / 2, context)
                if (settings.showBattery) {
                    // A 400×400 bitmap with watchRadius 400 puts the battery at (176, 290).
                    val batteryX = bitmap.width / 2f - 0.12f * watchRadius / 2f
                    val batteryY = 0.45f * radius + (bitmap.height.toFloat() / 2)
                    painter.drawBatteryLevel(batteryX, batteryY, watchRadius, canvas, paint)
                }
                painter.drawClockHands(radius, bitmap.height.toFloat() / 2, watchRadius, canvas, paint)
            }
        }
    }

    fun drawHands(canvas: Canvas?, watchRadius: Int, cx: Float, cy: Float) {
        // Shadows the nullable parameter with a non-null value for the rest of the method.
        val canvas = canvas ?: return
        // runCatching discards failures in path building or drawing.
        runCatching {
            val calendar = Calendar.getInstance()
            val second = calendar.get(Calendar.SECOND)
            val tailPath = Path()
            val handPath = Path()
            // Integer halving happens before conversion, so 401 gives 200.
            val radius = (watchRadius / 2).toFloat()
            val tailLength = radius * 0.2f
            val tailWidth = radius * 0.03f
            val shadowDx = 0.005f * watchRadius
            val shadowDy = 0.008f * watchRadius
            val blur = EmbossMaskFilter(floatArrayOf(1f, 1f, 1f), 0.25f, 5f, 0.003f * watchRadius)
            val matrix = Matrix()
            val handPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                maskFilter = blur
                color = Color.RED
            }
            // The hand is 0.72·radius long and is rotated second·6 degrees about (cx, cy), so 20 s
            // gives 120 degrees.
            painter.buildHandPaths(tailPath, handPath, cx, cy, radius * 0.72f, tailWidth, radius)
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
            // The tail is 0.2·radius long and turned an extra 180 degrees; the matrix reset keeps
            // this from stacking on the main hand's rotation.
            if (settings.showTailHand) {
                painter.buildHandPaths(tailPath, handPath, cx, cy, tailLength, tailWidth, radius)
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
            // The centre dot is 0.04·radius, which is 8 px when radius is 200.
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
        }
    }

    companion object {
        private const val SECOND_DOT_RADIUS_FACTOR = 0.04f
    }
}
