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
 * Renders an analog clock face with dot division marks and optional hour numbers.
 *
 * Shared helpers (background, date/time, battery, hands) are delegated to the
 * owning [WatchFaceDrawer] reference.
 */
class CenterRenderer(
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
        // Any throwable raised while drawing is caught and dropped. A failure leaves the bitmap
        // drawn only up to that point, and the caller is not told.
        runCatching {
            // This is true for a null bitmap as well as a recycled one. Both skip drawing, because
            // a recycled bitmap cannot be erased or drawn on.
            if (bitmap?.isRecycled != false) return@runCatching

            //Clear all canvas data with transparency.
            bitmap.eraseColor(Color.TRANSPARENT)

            val canvas = Canvas(bitmap)
            val paint = Paint().apply {
                isAntiAlias = true
                strokeCap = Paint.Cap.ROUND
                textAlign = Paint.Align.CENTER
            }

            // This one value serves as both the x and y centre for ClockGeometry, so the face is
            // centred only on a square bitmap.
            val startMiddle = bitmap.height / 2f
            // Apply typeface
            paint.typeface = fonts.load(settings.fontIndex)

            val radius: Float = box / 2F
            overlays.drawCircularImage(radius, startMiddle, canvas, paint)

            // Paint for the marks and hour numbers
            paint.apply {
                strokeCap = Paint.Cap.ROUND
                // Numeral size scales with the face: box 400 gives radius 200 and 36px text.
                textSize = (radius * 0.18f)
                color = settings.dialerNumberColor
            }

            val showNumerals = settings.dialerNumberShow

            //Draw the division marks and hour numbers
            for (i in 0..<60) {
                // 6 degrees per mark, in radians
                val angle = i * 6 * 0.017453292f
                val x = ClockGeometry.pointX(angle, radius * 0.89f, startMiddle)
                val y = ClockGeometry.pointY(angle, radius * 0.89f, startMiddle)
                // Every fifth mark is an hour position and gets a dot twice as large. Radius 200
                // gives 3.6px against 1.8px.
                canvas.drawCircle(x, y, if (i % 5 == 0) radius * 0.018f else radius * 0.009f, paint)

                //Hour Numbers on the clock
                if (i % 5 == 0 && showNumerals) {
                    // i / 5 runs from 0 to 11, and the top position shows 12 instead of 0.
                    val quarter: Int = (i / 5).let { if (it == 0) 12 else it }
                    // Numerals sit at 0.72 of the radius, inside the dots at 0.89.
                    val ox = ClockGeometry.pointX(angle, radius * 0.72f, startMiddle)
                    val oy = ClockGeometry.pointY(angle, radius * 0.72f, startMiddle)

                    //These are hardcoded offsets for showing up numbers
                    val offsetX = radius * 2 * 0.018F
                    val offsetY = radius * 0.018F
                    val offsetX2 = 1F * radius * 0.018F
                    val positionX = when (quarter) {
                        10, 3 -> ox + offsetX
                        9 -> ox - offsetX
                        8 -> ox - (1F * radius) * 0.018F
                        4 -> ox + offsetY
                        2 -> ox + offsetX2
                        else -> ox
                    }
                    val positionY = when (quarter) {
                        else -> oy
                    }

                    // The baseline drops so the glyphs centre on the anchor. With ascent -30 and
                    // descent 8 it sits 13px below.
                    canvas.drawText(
                        ContextUtil.localize(settings, quarter.toString()),
                        positionX,
                        positionY - ((paint.ascent() + paint.descent() / 2)) / 2, paint
                    )
                }
            }


            // This draws after the marks and before the hands, so the hands cover the date and
            // time.
            overlays.drawDateAndTime(canvas, paint, radius, bitmap.height / 2f, context)

            // Draw battery level if enabled
            if (settings.showBattery) {
                // Position battery indicator below the center
                val batteryX = (bitmap.width / 2f) - ((box * 0.12f) / 2f)
                // batteryX centres a span of box * 0.12 on the middle. batteryY lies 0.45 radius
                // below centre, which is 90px for radius 200.
                val batteryY = bitmap.height / 2f + (radius * 0.45f)

                overlays.drawBatteryLevel(batteryX, batteryY, box, canvas, paint)
            }

            // Hands are drawn last so they sit on top of everything else.
            overlays.drawClockHands(radius, bitmap.height / 2f, box, canvas, paint)
        }
    }

    /**
     * Draws the hand for the current wall-clock second, pivoting on (cx, cy). A null canvas draws
     * nothing.
     */
    fun drawSecondHand(canvas: Canvas?, box: Int, cx: Float, cy: Float) {
        if (canvas == null) return
        runCatching {
            // Simple second hand - thin hand with a center cap
            val calendar = java.util.Calendar.getInstance()
            val hand = Path()
            val hand2 = Path()

            // This is integer division, so box 401 gives 200.
            val max = box / 2
            // Tail length and hand width
            val hTail = 0.2f * max
            val hWidth = max * 0.03f  // Very thin
            val radius = max.toFloat()

            // Red color for second hand
            val hEmbossSize = box * 0.005f
            val hEmbossBlur = box * 0.008f
            val hEmboss = android.graphics.EmbossMaskFilter(floatArrayOf(1f, 1f, 1f), 0.25f, 5f, box * 0.003f)
            val matrix = android.graphics.Matrix()
            val paint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG)
            paint.maskFilter = hEmboss
            paint.color = android.graphics.Color.RED

            // Draw second hand pointing in the seconds direction
            overlays.buildHandPaths(hand, hand2, cx, cy, radius * 0.78f, hWidth, radius)
            // The calendar is read once, so the hand and the tail share one second. Each second
            // turns 6 degrees clockwise, so second 15 gives 90.
            matrix.apply {
                reset()
                postRotate(calendar.get(java.util.Calendar.SECOND) * 6f, cx, cy)
            }.run {
                hand.transform(this)
                hand2.transform(this)
                overlays.drawHand(canvas, paint, hand, hand2, settings.secondColor, Color.TRANSPARENT, false, hEmboss, hEmbossSize, hEmbossBlur)
            }


            // Add shorter tail on opposite side if enabled
            if (settings.showTailHand) {
                overlays.buildHandPaths(hand, hand2, cx, cy, hTail, hWidth, radius)
                matrix.apply {
                    // The reset drops the first rotation so the tail's extra 180 degrees does not
                    // stack on it.
                    reset()
                    postRotate(calendar.get(java.util.Calendar.SECOND) * 6f + 180f, cx, cy)
                }.run {
                    hand.transform(this)
                    hand2.transform(this)
                    overlays.drawHand(canvas, paint, hand, hand2, settings.secondColor, Color.TRANSPARENT, false, hEmboss, hEmbossSize, hEmbossBlur)
                }
            }

            // Add a small center cap
            val centerCapRadius = radius * 0.04f
            // The reset discards the rotated tail outline so only the cap circle is drawn. The cap
            // radius is 8px for box 400.
            hand.reset()
            hand.addCircle(cx, cy, centerCapRadius, android.graphics.Path.Direction.CW)
            overlays.drawHand(canvas, paint, hand, hand2, settings.secondColor, Color.TRANSPARENT, false, hEmboss, hEmbossSize, hEmbossBlur)
        }
    }
}
