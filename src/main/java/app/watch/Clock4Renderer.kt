package app.watch

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import config.ClockSettings
import input.ClockGeometry
import utils.TypefaceManager
import y6.ContextUtil

/**
 * Renders an analog clock face with square division marks and optional hour numbers.
 *
 * Shared helpers (background, date/time, battery, hands) are delegated to the
 * owning [WatchFaceDrawer] reference.
 */
class Clock4Renderer(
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
        // Any throwable is caught and ignored, and the bitmap stays as far as drawing got.
        runCatching {
            // Both a null bitmap and a recycled one end the drawing here.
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
            // This value is both the x and y centre, so the face is centred only on a square
            // bitmap.
            val startMiddle = bitmap.height / 2f
            overlays.drawCircularImage(radius, startMiddle, canvas, paint)

            //Draw the degrees or division marks on Clock Sec Hand
            paint.strokeCap = Paint.Cap.ROUND
            paint.textSize = radius * 0.18F
            paint.textAlign = Paint.Align.CENTER
            paint.color = settings.dialerNumberColor

            // Draw 60 division marks as squares
            for (i in 0..<60) {
                // 6 degrees per mark, in radians
                val angle = i * 6 * 0.017453292f

                // Square size + distance
                val squareDistance = radius * 0.89f
                // Squares centre at 0.89 radius, which is 178px for radius 200.
                val px = ClockGeometry.pointX(angle, squareDistance, startMiddle)
                val py = ClockGeometry.pointY(angle, squareDistance, startMiddle)

                // Square size — every 5th mark is larger
                val squareSize = if (i % 5 == 0) radius * 0.02f else radius * 0.010f
                // The square spans squareSize on each side of the centre, so its side is twice
                // squareSize. Radius 200 gives 8px at the hours and 4px elsewhere.
                val half = squareSize

                // Edges are truncated to Int. px 178.6 with half 2 gives 176 and 180, so squares
                // snap to whole pixels.
                canvas.drawRect(
                    Rect(
                        (px - half).toInt(),
                        (py - half).toInt(),
                        (px + half).toInt(),
                        (py + half).toInt()
                    ),
                    paint
                )

                //Hour Numbers on the clock
                if (i % 5 == 0 && settings.dialerNumberShow) {
                    // i / 5 gives 0 to 11, and the top position shows 12 instead of 0.
                    val currentQuarter: Int = (i / 5).let { if (it == 0) 12 else it }

                    // Position for the number
                    val ox = ClockGeometry.pointX(angle, radius * 0.7f, startMiddle)
                    // Numerals sit at 0.7 radius, well inside the squares at 0.89.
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
                    // The drawText below centres the glyphs with baseline y - (ascent + 0.9 *
                    // descent) / 2. With ascent -30 and descent 8 that is 11.4px lower.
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

                // The paint arrives here with the mark colour and numeral text settings from the
                // loop.
                overlays.drawBatteryLevel(batteryX, batteryY, box, canvas, paint)
            }

            // Hands are drawn last so nothing else paints over them.
            overlays.drawClockHands(radius, bitmap.height / 2f, box, canvas, paint)
        }
    }

    /**
     * Draws the hand for the current second around (cx, cy). A null canvas draws nothing.
     */
    fun drawSecondHand(canvas: Canvas?, box: Int, cx: Float, cy: Float) {
        if (canvas == null) return
        // Unlike runCatching, this catches only Exception, so an Error still propagates.
        try {
            // Simple second hand - thin hand with a center cap
            val calendar = java.util.Calendar.getInstance()
            val hand = Path()
            val hand2 = Path()

            // This is integer division, so box 401 gives 200.
            val max = box / 2
            // Tail length and hand width
            val hTail = 0.2f * max
            // Hand width is 3% of half the box, which is 6px for box 400.
            val hWidth = max * 0.03f  // Very thin
            val radius = max.toFloat()

            // Red color for second hand
            val hEmbossSize = box * 0.005f
            val hEmbossBlur = box * 0.008f
            // The emboss takes light (1, 1, 1), ambient 0.25, specular 5 and blur box * 0.003,
            // which is 1.2px for box 400.
            val hEmboss =
                android.graphics.EmbossMaskFilter(floatArrayOf(1f, 1f, 1f), 0.25f, 5f, box * 0.003f)
            val matrix = android.graphics.Matrix()
            val paint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG)
            paint.maskFilter = hEmboss
            paint.color = android.graphics.Color.RED

            // Draw second hand pointing in the seconds direction
            overlays.buildHandPaths(hand, hand2, cx, cy, radius * 0.78f, hWidth, radius)
            matrix.apply {
                reset()
                // The calendar is read once for both rotations. At 6 degrees clockwise per second,
                // second 45 gives 270.
                postRotate((calendar.get(java.util.Calendar.SECOND) * 6f), cx, cy)
            }.run {
                hand.transform(this)
                hand2.transform(this)
                overlays.drawHand(
                    canvas,
                    paint,
                    hand,
                    hand2,
                    settings.secondColor,
                    0,
                    false,
                    hEmboss,
                    hEmbossSize,
                    hEmbossBlur
                )
            }


            // Add shorter tail on opposite side if enabled
            if (settings.showTailHand) {
                // The tail length is 0.2 of half the box, which is 40px for box 400.
                overlays.buildHandPaths(hand, hand2, cx, cy, hTail, hWidth, radius)
                matrix.apply {
                    // The reset drops the first rotation so the 180-degree tail turn does not
                    // stack on it.
                    reset()
                    postRotate((calendar.get(java.util.Calendar.SECOND) * 6f) + 180f, cx, cy)
                }.run {
                    hand.transform(this)
                    hand2.transform(this)
                    overlays.drawHand(
                        canvas,
                        paint,
                        hand,
                        hand2,
                        settings.secondColor,
                        0,
                        false,
                        hEmboss,
                        hEmbossSize,
                        hEmbossBlur
                    )
                }
            }

            // Add a small center cap
            val centerCapRadius = radius * 0.04f
            // The reset removes the tail outline before the cap circle, whose radius is 8px for
            // box 400.
            hand.reset()
            hand.addCircle(cx, cy, centerCapRadius, android.graphics.Path.Direction.CW)
            overlays.drawHand(
                canvas,
                paint,
                hand,
                hand2,
                settings.secondColor,
                0,
                false,
                hEmboss,
                hEmbossSize,
                hEmbossBlur
            )
        } catch (e: Exception) {
        }
    }
}
