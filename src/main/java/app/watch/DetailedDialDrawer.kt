/*
 * Renders an analog dial into a caller-supplied bitmap and draws a second hand directly onto a
 * canvas. drawDial clears the bitmap and has the shared WatchFaceDrawer paint the circular
 * background. It then draws 60 tick marks, with minute labels outside and hour labels inside every
 * fifth tick, and passes date/time, the optional battery level and the clock hands to the same
 * drawer. One Paint is used throughout, so its state carries from each step into the next.
 * drawHands reads the current second, builds hand paths through the drawer, rotates them about the
 * given centre, and paints the hand, an optional opposite tail and a centre dot, while both
 * methods discard any exception and can leave a frame partly drawn.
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

class DetailedDialDrawer(
    private val settings: ClockSettings,
    private val typefaces: TypefaceManager,
    private val painter: WatchFaceDrawer
) {
    /**
     * watchRadius is used as a diameter: radius = watchRadius / 2, so a value of 400 gives radius
     * 200, tick strokes of 6 px and 2 px, and a minute-label distance of 0.93·radius = 186.
     */
    fun drawDial(context: Context, clockBitmap: Bitmap?, watchRadius: Int) {
        // runCatching drops any exception, including the IllegalStateException that the Canvas
        // constructor throws for an immutable bitmap, so nothing reaches the caller.
        runCatching {
            // A null or recycled bitmap skips the whole frame.
            clockBitmap?.takeIf { !it.isRecycled }?.let { bitmap ->
                val radius = watchRadius.toFloat() / 2
                // The horizontal centre is half of watchRadius while the vertical centre is half
                // the bitmap height, so the two agree only when the bitmap height equals
                // watchRadius.
                val cx = radius
                val cy = bitmap.height.toFloat() / 2
                // Clearing first removes whatever the bitmap held; otherwise the new ticks and
                // labels would be layered over earlier content.
                bitmap.eraseColor(Color.TRANSPARENT)
                val canvas = Canvas(bitmap)
                val paint = Paint().apply {
                    isAntiAlias = true
                }
                // This is the unit for the sideways nudge of hour labels; with radius 200 one step
                // is 3.6 px.
                val factor = 0.018f
                // The background image goes first so the ticks and text painted afterwards sit on
                // top of it.
                painter.drawCircularImage(cx, cy, canvas, paint)
                paint.strokeCap = Paint.Cap.ROUND
                paint.textAlign = Paint.Align.CENTER
                // Typeface, colour, centre alignment and round caps are set once and stay on the
                // paint for the loop and for the drawer calls after it.
                paint.typeface = typefaces.load(settings.fontIndex)
                paint.color = settings.dialerNumberColor

                // i = 15 gives 90 degrees, about 1.5708 rad, and every fifth i falls on an hour
                // position.
                for (i in 0 until 60) {
                    // 6 degrees per minute mark, converted to radians
                    val angle = i * 6 * 0.017453292f
                    // Hour ticks start at 0.76·radius with stroke 0.015·watchRadius, and the
                    // others start at 0.77·radius with a third of that width. Each branch must set
                    // strokeWidth because the paint keeps the value from the previous iteration.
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
                    // All ticks end at 0.81·radius, so an hour tick spans 0.05·radius and a minute
                    // tick 0.04·radius.
                    val endX = ClockGeometry.pointX(angle, radius * 0.81f, cy)
                    val endY = ClockGeometry.pointY(angle, radius * 0.81f, cy)
                    canvas.drawLine(endX, endY, startX, startY, paint)

                    // Labels appear only on hour ticks and only when dialerNumberShow is on;
                    // textSize changes twice per pass, so each drawText must follow its own size
                    // assignment.
                    if (i % 5 == 0 && settings.dialerNumberShow) {
                        val minuteX = ClockGeometry.pointX(angle, radius * 0.93f, cy)
                        val minuteY = ClockGeometry.pointY(angle, radius * 0.93f, cy)
                        paint.textSize = radius * 0.1f
                        // Position 0 shows "00" rather than "0"; the others show 5, 10, … 55.
                        val minuteText = if (i == 0) "00" else i.toString()
                        // ascent() is negative, so subtracting (0.9·descent + ascent)/2 moves the
                        // baseline down; ascent -30 and descent 8 give +11.4 px, roughly centring
                        // the glyphs on the point.
                        val minuteAscent = paint.ascent()
                        canvas.drawText(
                            ContextUtil.localize(settings, minuteText),
                            minuteX,
                            minuteY - (paint.descent() * 0.9f + minuteAscent) / 2,
                            paint
                        )

                        paint.textSize = radius * 0.15f
                        // i = 25 gives hour 5, and i = 0 gives 0, which becomes 12.
                        var hour = i / 5
                        if (hour == 0) hour = 12
                        var x = ClockGeometry.pointX(angle, radius * 0.66f, cy)
                        // shift some hour labels sideways
                        when (hour) {
                            // Hours 2 and 4 move right one factor step, 3 and 10 right two, 8 left
                            // one and 9 left two, while the rest keep their x; with radius 200,
                            // hour 9 shifts 7.2 px left, and y is never shifted.
                            2, 4 -> x += 1 * radius * factor
                            3, 10 -> x += 2 * radius * factor
                            8 -> x -= 1 * radius * factor
                            9 -> x -= 2 * radius * factor
                        }
                        val y = ClockGeometry.pointY(angle, radius * 0.66f, cy)
                        val hourAscent = paint.ascent()
                        canvas.drawText(
                            ContextUtil.localize(settings, hour.toString()),
                            x,
                            y - (paint.descent() * 0.9f + hourAscent) / 2,
                            paint
                        )
                    }
                }

                // The paint still carries the loop's last settings: stroke width 0.005·watchRadius
                // from i = 59 and, when labels are shown, textSize 0.15·radius from i = 55.
                painter.drawDateAndTime(canvas, paint, radius, bitmap.height.toFloat() / 2, context)
                if (settings.showBattery) {
                    // The battery sits 0.06·watchRadius left of the bitmap's horizontal middle and
                    // 0.45·radius below the vertical centre; a 400×400 bitmap with watchRadius 400
                    // gives (176, 290).
                    val batteryX = bitmap.width / 2f - 0.12f * watchRadius / 2f
                    val batteryY = 0.45f * radius + (bitmap.height.toFloat() / 2)
                    painter.drawBatteryLevel(batteryX, batteryY, watchRadius, canvas, paint)
                }
                // Hands go last so they cover the ticks, labels, date and battery.
                painter.drawClockHands(radius, bitmap.height.toFloat() / 2, watchRadius, canvas, paint)
            }
        }
    }

    /**
     * Draws onto the given canvas rather than the dial bitmap; a null canvas returns without
     * drawing.
     */
    fun drawHands(canvas: Canvas?, watchRadius: Int, cx: Float, cy: Float) {
        canvas ?: return
        try {
            val calendar = Calendar.getInstance()
            // Only whole seconds are read, so the hand moves in 6-degree steps.
            val second = calendar.get(Calendar.SECOND)
            val tailPath = Path()
            val handPath = Path()
            // Integer division happens before conversion, so an odd watchRadius such as 401 yields
            // 200 here but 200.5 in drawDial.
            val radius = (watchRadius / 2).toFloat()
            val tailLength = radius * 0.2f
            val tailWidth = radius * 0.03f
            val shadowDx = 0.005f * watchRadius
            val shadowDy = 0.008f * watchRadius
            // Emboss light direction is (1,1,1), ambient 0.25, specular 5 and blur radius
            // 0.003·watchRadius; the same filter is set on handPaint and passed to every drawHand
            // call.
            val blur = EmbossMaskFilter(floatArrayOf(1f, 1f, 1f), 0.25f, 5f, 0.003f * watchRadius)
            val matrix = Matrix()
            val handPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                maskFilter = blur
                color = Color.RED
            }
            // The main hand is 0.7·radius long and is built at the centre, then turned by second ×
            // 6 degrees about (cx, cy); 15 s gives 90 degrees.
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
            // The optional tail is 0.2·radius long, is rebuilt into the same two Path objects, and
            // is turned an extra 180 degrees to point opposite the hand.
            if (settings.showTailHand) {
                painter.buildHandPaths(tailPath, handPath, cx, cy, tailLength, tailWidth, radius)
                // Resetting is required; without it the 180-degree turn would be added to the
                // rotation already applied for the main hand.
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
            // The centre dot of 0.04·radius (8 px for radius 200) replaces tailPath's contents,
            // while handPath still holds the last hand built above.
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
            // Any exception ends the call silently, leaving whatever was already drawn on the
            // canvas.
            return
        }
    }

    companion object {
        /**
         * Sets the centre-dot size as a fraction of the dial radius.
         */
        private const val SECOND_DOT_RADIUS_FACTOR = 0.04f
    }
}
