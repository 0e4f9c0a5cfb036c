package app.watch

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import config.ClockSettings
import input.ClockGeometry
import utils.TypefaceManager
import y6.ContextUtil

/**
 * Renders an analog clock face with line division marks and optional hour numbers.
 *
 * Shared helpers (background, date/time, battery, hands) are delegated to the
 * owning [WatchFaceDrawer] reference.
 */
class Clock3Renderer(
    private val settings: ClockSettings,
    /** Loads the configured typeface for the hour markers. */
    private val fonts: TypefaceManager,
    /** Owning drawer; still holds the shared non-face helpers. */
    private val overlays: WatchFaceDrawer
) {
    /**
     * Method to draw the clock face.
     * @param context passed on to the date and time drawing
     * @param bitmap The bitmap to draw on.
     * @param box the bounding box size of the bitmap.
     */
    fun drawFace(context: Context, bitmap: Bitmap?, box: Int) {
        // Any throwable is caught and dropped, and the bitmap keeps whatever was drawn before it.
        runCatching {
            // A null bitmap skips drawing just as a recycled one does.
            if (bitmap?.isRecycled != false) return@runCatching

            //Clear all canvas data with transparency.
            bitmap.eraseColor(Color.TRANSPARENT)

            val canvas = Canvas(bitmap)
            val paint = Paint().apply {
                isAntiAlias = true
            }

            // Apply typeface
            paint.typeface = fonts.load(settings.fontIndex)

            // Circular clock
            val radius: Float = box / 2f
            // The same value is used as the x and y centre, so the face is centred only when width
            // equals height.
            val startMiddle = bitmap.height / 2f
            overlays.drawCircularImage(radius, startMiddle, canvas, paint)

            //Draw the degrees or division marks on Clock Sec Hand
            paint.strokeCap = Paint.Cap.SQUARE
            paint.textSize = radius * 0.18F
            paint.textAlign = Paint.Align.CENTER
            paint.color = settings.dialerNumberColor

            // Draw 60 division marks as lines
            for (i in 0..<60) {
                // 6 degrees per mark, in radians
                val angle = i * 6 * 0.017453292f
                // Both ends of the mark are set in the branch below.
                var x2: Float
                var y2: Float

                // Outer start point of the mark
                val x1 = ClockGeometry.pointX(angle, radius * 0.89f, startMiddle)
                val y1 = ClockGeometry.pointY(angle, radius * 0.89f, startMiddle)

                // Hour marks run from 0.89 to 0.83 radius with stroke box * 0.015, and other marks
                // stop at 0.84 with box * 0.005. For box 400 that is 12px by 6px against 10px by
                // 2px, before the square caps add half the stroke at each end.
                if (i % 5 == 0) {
                    // MAJOR MARKS (every 5th mark = hour marks): LONG + BOLD
                    x2 = ClockGeometry.pointX(angle, radius * 0.83f, startMiddle)
                    y2 = ClockGeometry.pointY(angle, radius * 0.83f, startMiddle)
                    // The width is set on every pass because it alternates between the two sizes.
                    paint.strokeWidth = box * 0.015f
                } else {
                    // MINOR MARKS: shorter and thinner
                    x2 = ClockGeometry.pointX(angle, radius * 0.84f, startMiddle)
                    y2 = ClockGeometry.pointY(angle, radius * 0.84f, startMiddle)
                    paint.strokeWidth = box * 0.005f
                }

                canvas.drawLine(x1, y1, x2, y2, paint)

                //Hour Numbers on the clock
                if (i % 5 == 0 && settings.dialerNumberShow) {
                    // i / 5 gives 0 to 11, and the top position shows 12 instead of 0.
                    val currentQuarter: Int = (i / 5).let { if (it == 0) 12 else it }

                    // Position for the number
                    val ox = ClockGeometry.pointX(angle, radius * 0.7f, startMiddle)
                    // Numerals sit at 0.7 radius, inside the marks that end at 0.83.
                    val oy = ClockGeometry.pointY(angle, radius * 0.7f, startMiddle)

                    //These are hardcoded offsets for showing up numbers
                    val offsetX = radius * 2 * 0.018F
                    // Numerals 2 and 4 move right and 8 moves left by 0.018 radius, while 10 and 3
                    // move right by twice that. Radius 200 gives 3.6px and 7.2px.
                    val offsetX2 = 1F * radius * 0.018F
                    val positionX = when (currentQuarter) {
                        10, 3 -> ox + offsetX
                        9 -> ox - offsetX
                        8 -> ox - (1F * radius) * 0.018F
                        4 -> ox + offsetX2
                        2 -> ox + offsetX2
                        else -> ox
                    }
                    // The drawText below puts the baseline at y - (ascent + 0.9 * descent) / 2.
                    // With ascent -30 and descent 8 it lands 11.4px below the anchor.
                    val positionY = when (currentQuarter) {
                        else -> oy
                    }

                    // Draw the number
                    canvas.drawText(
                        ContextUtil.localize(settings, currentQuarter.toString()),
                        positionX,
                        positionY - ((paint.ascent() + paint.descent() * 0.9f)) / 2,
                        paint
                    )
                }
            }


            // Draw date and time
            overlays.drawDateAndTime(canvas, paint, radius, bitmap.height / 2f, context)

            // Draw battery level if enabled
            if (settings.showBattery) {
                // Position battery indicator below the center
                val batteryX = (bitmap.width / 2f) - ((box * 0.12f) / 2f)
                val batteryY = bitmap.height / 2f + (radius * 0.45f)

                // The loop leaves the paint with square caps and the last minor stroke width, box
                // * 0.005, and the helpers here receive it in that state.
                overlays.drawBatteryLevel(batteryX, batteryY, box, canvas, paint)
            }

            // Hands are drawn last so they cover the marks, numerals, date and battery.
            overlays.drawClockHands(radius, bitmap.height / 2f, box, canvas, paint)
        }
    }

    /**
     * Draws a hand for the current second around (cx, cy). A null canvas returns at once.
     */
    fun drawSecondHand(canvas: Canvas?, box: Int, cx: Float, cy: Float) {
        if (canvas == null) return
        runCatching {
            // Simple second hand - thin hand with a center cap
            val calendar = java.util.Calendar.getInstance()
            val hand = Path()
            val hand2 = Path()

            // This is integer division, so an odd box loses half a pixel: 401 gives 200.
            val max = box / 2
            // Tail length and hand width
            val hTail = 0.2f * max
            // Hand width is 3% of half the box, which is 6px for box 400.
            val hWidth = max * 0.03f  // Very thin
            val radius = max.toFloat()

            // Red color for second hand
            val hEmbossSize = box * 0.005f
            val hEmbossBlur = box * 0.008f
            // The emboss takes light direction (1, 1, 1), ambient 0.25, specular 5 and blur box *
            // 0.003, which is 1.2px for box 400.
            val hEmboss = android.graphics.EmbossMaskFilter(floatArrayOf(1f, 1f, 1f), 0.25f, 5f, box * 0.003f)
            val matrix = android.graphics.Matrix()
            val paint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG)
            paint.maskFilter = hEmboss
            paint.color = android.graphics.Color.RED

            // Draw second hand pointing in the seconds direction
            overlays.buildHandPaths(hand, hand2, cx, cy, radius * 0.78f, hWidth, radius)
            matrix.apply {
                reset()
                // One calendar read serves both rotations. Each second turns 6 degrees clockwise,
                // so second 30 points straight opposite second 0.
                postRotate((calendar.get(java.util.Calendar.SECOND) * 6f), cx, cy)
            }.run {
                hand.transform(this)
                hand2.transform(this)
                overlays.drawHand(canvas, paint, hand, hand2, settings.secondColor, Color.TRANSPARENT, false, hEmboss, hEmbossSize, hEmbossBlur)
            }


            // Add shorter tail on opposite side if enabled
            if (settings.showTailHand) {
                // The tail length is 0.2 of half the box, which is 40px for box 400.
                overlays.buildHandPaths(hand, hand2, cx, cy, hTail, hWidth, radius)
                matrix.apply {
                    // Resetting first keeps the earlier rotation from adding to the tail's.
                    reset()
                    postRotate((calendar.get(java.util.Calendar.SECOND) * 6f) + 180f, cx, cy)
                }.run {
                    hand.transform(this)
                    hand2.transform(this)
                    overlays.drawHand(canvas, paint, hand, hand2, settings.secondColor, Color.TRANSPARENT, false, hEmboss, hEmbossSize, hEmbossBlur)
                }
            }

            // Add a small center cap
            val centerCapRadius = radius * 0.04f
            // The reset removes the tail outline so only the cap circle remains. Its radius is
            // 0.04 of half the box, 8px for box 400.
            hand.reset()
            hand.addCircle(cx, cy, centerCapRadius, android.graphics.Path.Direction.CW)
            overlays.drawHand(canvas, paint, hand, hand2, settings.secondColor, Color.TRANSPARENT, false, hEmboss, hEmbossSize, hEmbossBlur)
        }
    }
}
