/*
 * Renders a watch dial into a bitmap the caller supplies, and separately draws a second hand onto
 * a canvas the caller supplies. drawDial erases the bitmap and paints a loaded image clipped to a
 * circle, or a plain circle if that fails. It then overlays 60 embossed wedge segments, minute and
 * five-minute ticks and optional hour numerals, and passes the same canvas and paint to
 * WatchFaceDrawer for date, battery and hands. drawHands reads the current second once and rotates
 * paths built by WatchFaceDrawer about the given centre. Both methods run inside runCatching, so
 * an exception ends drawing quietly and leaves whatever was already drawn.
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
import android.graphics.Rect
import android.graphics.RectF
import config.ClockSettings
import input.BitmapLoader
import input.ClockGeometry
import utils.TypefaceManager
import y6.ContextUtil
import java.util.Calendar

/**
 * Draws an analog clock dial with an image clipped to a circle, embossed minute segments,
 * tick marks and optional numerals.
 */
class ClippedDialDrawer(
    val settings: ClockSettings,
    val fontProvider: TypefaceManager,
    val decorations: WatchFaceDrawer
) {
    /**
     * Both axes of the centre use half the bitmap height, and size sets every radius and stroke.
     * With size 450 the radius is 225, the clip radius 207 and the two strokes 6 and 2.
     */
    fun drawDial(context: Context, bitmap: Bitmap?, size: Int) {
        if (bitmap == null) return
        runCatching {
            val currentBitmap = bitmap.takeIf { !it.isRecycled }
            // runCatching is inline, so this return leaves drawDial itself, and a recycled bitmap
            // is left untouched.
            if (currentBitmap == null) return
            currentBitmap.eraseColor(Color.TRANSPARENT)
            val canvas = Canvas(currentBitmap)
            val paint = Paint().apply { isAntiAlias = true }
            paint.typeface = fontProvider.load(settings.fontIndex)

            val radius = size / 2f
            val clipRadius = radius * 0.92f
            val textBounds = Rect()
            // Serves as both the x and the y of the centre for the whole dial.
            val centerX = currentBitmap.height / 2f
            // This is -3° in radians. With the full radius it gives the point every wedge is drawn
            // toward before rotation.
            val perspectiveAngle = Math.toRadians(-3.0).toFloat()
            val perspectiveX = ClockGeometry.pointX(perspectiveAngle, radius, centerX)
            val perspectiveY = ClockGeometry.pointY(perspectiveAngle, radius, centerX)
            // Integer division happens before conversion, so widths are whole pixels and become 0
            // when size is below 75 (or 175 for the thin stroke).
            val strokeWidth = (size / 75).toFloat()
            val strokeWidth2 = (size / 175).toFloat()

            // save/restore limits the circular clip to the image, so ticks, numerals and
            // decorations drawn later are not clipped.
            canvas.save()
            // Only failures while loading or drawing count. A null bitmap from the loader is not a
            // failure, so in that case neither the image nor the fallback circle is drawn.
            val imageResult = runCatching {
                BitmapLoader.load(settings.planetIcon, context)?.let { imageBitmap ->
                    val clipPath = Path().apply {
                        // A rounded rect whose corner radius equals half its side is a circle of
                        // clipRadius around the centre.
                        addRoundRect(
                            android.graphics.RectF(
                                centerX - clipRadius,
                                centerX - clipRadius,
                                centerX + clipRadius,
                                centerX + clipRadius
                            ),
                            clipRadius,
                            clipRadius,
                            Path.Direction.CW
                        )
                    }
                    canvas.clipPath(clipPath)
                    // The whole source image is scaled into the square that bounds the clip
                    // circle, and the clip trims its corners.
                    canvas.drawBitmap(
                        imageBitmap,
                        Rect(0, 0, imageBitmap.width, imageBitmap.height),
                        Rect(
                            (centerX - clipRadius).toInt(),
                            (centerX - clipRadius).toInt(),
                            (centerX + clipRadius).toInt(),
                            (centerX + clipRadius).toInt()
                        ),
                        paint
                    )
                }
            }
            // Plain background circle when loading or drawing the image failed
            if (imageResult.exceptionOrNull() != null) {
                paint.color = settings.backgroundColor
                canvas.drawCircle(centerX, centerX, clipRadius, paint)
            }
            canvas.restore()

            paint.strokeCap = Paint.Cap.ROUND
            paint.textSize = radius * 0.18f
            paint.textAlign = Paint.Align.CENTER

            // The emboss filter stays on the paint for every later draw here, including the
            // wedges, ticks, numerals and the decoration calls that receive this paint.
            val embossFilter = EmbossMaskFilter(floatArrayOf(1f, 1f, 1f), 0.9f, 1f, 0.003f * size)
            paint.maskFilter = embossFilter
            paint.getTextBounds("0", 0, 1, textBounds)

            // Each pass builds the same wedge at 12 o'clock and rotates it by i × 6°, so 60 wedges
            // tile the full circle.
            for (i in 0 until 60) {
                paint.color = settings.dialerNumberColor
                val matrix = Matrix()
                matrix.postRotate(i * 6f, centerX, centerX)
                val minuteTickPath = Path().apply {
                    // Android arc angles run clockwise from 3 o'clock. Starting at -87° and
                    // sweeping -6° covers -87° to -93°, a 6° arc on the clip circle centred on 12
                    // o'clock; forceMoveTo starts a fresh contour.
                    arcTo(
                        android.graphics.RectF(
                            centerX - clipRadius,
                            centerX - clipRadius,
                            centerX + clipRadius,
                            centerX + clipRadius
                        ),
                        -87f,
                        -6f,
                        true
                    )
                    // The paint's default FILL style closes the path from this point back to the
                    // arc start, giving a filled wedge.
                    lineTo(perspectiveX, perspectiveY)
                }
                minuteTickPath.transform(matrix)
                canvas.drawPath(minuteTickPath, paint)
            }

            paint.color = settings.dialerNumberColor
            for (i in 0 until 60) {
                // 6 degrees per minute, converted to radians
                val angle = i * 6 * 0.017453292f
                val tickY: Float
                val tickX: Float
                // Every fifth minute is a major tick: it reaches further in (0.84 r rather than
                // 0.85 r) and uses the thicker stroke. At radius 225 every tick starts at 202.5;
                // major ones end at 189 and minor ones at 191.25.
                if (i % 5 == 0) {
                    tickY = ClockGeometry.pointY(angle, radius * 0.84f, centerX)
                    tickX = ClockGeometry.pointX(angle, radius * 0.84f, centerX)
                    // strokeWidth is set on every pass because major and minor ticks alternate on
                    // the shared paint.
                    paint.strokeWidth = strokeWidth
                } else {
                    tickY = ClockGeometry.pointY(angle, radius * 0.85f, centerX)
                    tickX = ClockGeometry.pointX(angle, radius * 0.85f, centerX)
                    paint.strokeWidth = strokeWidth2
                }
                canvas.drawLine(
                    ClockGeometry.pointX(angle, radius * 0.9f, centerX),
                    ClockGeometry.pointY(angle, radius * 0.9f, centerX),
                    tickX,
                    tickY,
                    paint
                )

                // hour is i / 5 with 0 mapped to 12, so i = 15 gives 3 and i = 0 gives 12.
                if (i % 5 == 0 && settings.dialerNumberShow) {
                    var hour = i / 5
                    if (hour == 0) hour = 12
                    // Numeral 10 sits slightly closer to the centre than the other numerals.
                    val textRadius = radius * if (hour == 10) 0.7f else 0.709f
                    var numberX = ClockGeometry.pointX(angle, textRadius, centerX)
                    val numberY = ClockGeometry.pointY(angle, textRadius, centerX)
                    // These are small horizontal nudges given as fractions of the radius. At
                    // radius 225, numerals 10, 3 and 9 move 8.1 px, and 8, 4 and 2 move about 4
                    // px.
                    when (hour) {
                        10 -> numberX += radius * 2f * 0.018f
                        3 -> numberX += radius * 2f * 0.018f
                        9 -> numberX -= radius * 2f * 0.018f
                        8 -> numberX -= radius * 1f * 0.018f
                        4, 2 -> numberX += radius * 1f * 0.018f
                    }
                    val numberText = ContextUtil.localize(settings, hour.toString())
                    // textAlign centres the text horizontally. Subtracting half of ascent
                    // (negative) plus 0.9 × descent lowers the baseline so the glyphs sit roughly
                    // centred on numberY.
                    canvas.drawText(
                        numberText,
                        numberX,
                        numberY - ((paint.ascent() + paint.descent() * 0.9f) / 2f),
                        paint
                    )
                }
            }

            // These calls draw on the same canvas with the same paint, so they inherit its
            // typeface, text size, colour, stroke and emboss filter.
            decorations.drawDateAndTime(canvas, paint, radius, bitmap.height / 2f, context)
            if (settings.showBattery) {
                // x is 0.06 × size left of the horizontal centre and y is 0.45 × radius below the
                // vertical centre; size 450 gives −27 px and +101.25 px.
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
     * Draws the second hand for the current second about (centerX, centerY), then an optional tail
     * and a centre cap. All three go through WatchFaceDrawer.drawHand with the same paint and
     * emboss filter.
     */
    fun drawHands(canvas: Canvas?, size: Int, centerX: Float, centerY: Float) {
        if (canvas == null) return
        runCatching {
            // One Calendar reading serves both rotations, so the hand and its tail agree on the
            // second.
            val calendar = Calendar.getInstance()
            val firstPath = Path()
            val secondPath = Path()
            // size / 2 is integer division before scaling. Size 451 gives 225, so radius 225, long
            // tail 45 and short tail 6.75.
            val longTail = size / 2 * 0.2f
            val shortTail = size / 2 * 0.03f
            val radius = (size / 2).toFloat()
            val shadowRadius = size * 0.005f
            val shadowDx = size * 0.008f
            val shadowDy = size * 0.003f
            // This filter is both the paint's mask filter and an argument to drawHand, and its
            // blur radius is shadowDy.
            val blurFilter = EmbossMaskFilter(floatArrayOf(1f, 1f, 1f), 0.25f, 5f, shadowDy)
            val matrix = Matrix()
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.maskFilter = blurFilter
            paint.color = Color.RED

            // The main hand reaches 0.68 × radius.
            decorations.buildHandPaths(firstPath, secondPath, centerX, centerY, radius * 0.68f, shortTail, radius)
            matrix.reset()
            // The paths turn 6° per second about the centre, so at 15 s they turn 90°.
            matrix.postRotate(calendar.get(Calendar.SECOND) * 6f, centerX, centerY)
            firstPath.transform(matrix)
            secondPath.transform(matrix)
            decorations.drawHand(canvas, paint, firstPath, secondPath, settings.secondColor, Color.TRANSPARENT, false, blurFilter, shadowRadius, shadowDx)

            if (settings.showTailHand) {
                decorations.buildHandPaths(firstPath, secondPath, centerX, centerY, longTail, shortTail, radius)
                matrix.reset()
                // The extra 180° points the tail opposite the main hand.
                matrix.postRotate(calendar.get(Calendar.SECOND) * 6f + 180f, centerX, centerY)
                firstPath.transform(matrix)
                secondPath.transform(matrix)
                decorations.drawHand(canvas, paint, firstPath, secondPath, settings.secondColor, Color.TRANSPARENT, false, blurFilter, shadowRadius, shadowDx)
            }

            // The cap is 4% of the radius and is drawn last, so it sits on top of the hands at the
            // centre.
            val capRadius = radius * 0.04f
            firstPath.reset()
            firstPath.addCircle(centerX, centerY, capRadius, Path.Direction.CW)
            decorations.drawHand(canvas, paint, firstPath, secondPath, settings.secondColor, Color.TRANSPARENT, false, blurFilter, shadowRadius, shadowDx)
        }
    }
}
