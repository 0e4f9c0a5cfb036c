/*
 * Renders a Roman-numeral face in two layers: drawDial paints a static dial into a caller-supplied
 * bitmap, and drawHands paints the seconds hand, an optional tail and a centre dot onto another
 * canvas. drawDial draws in a fixed order: the circular image, then 60 ticks with optional
 * numerals, then the date and time, the battery, and the clock hands from the shared
 * WatchFaceDrawer. Later items therefore cover earlier ones. drawHands reuses two Path objects and
 * one Matrix, building and rotating the paths about the centre for each piece before passing them
 * to drawHand. Both methods read the settings and the clock on each call and swallow exceptions
 * with runCatching.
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
import format.toRoman
import java.util.Calendar
import kotlin.math.PI

internal class Clock9RomanRenderer(
    private val settings: ClockSettings,
    private val handRenderer: WatchFaceDrawer,
) {
    /**
     * Nothing is drawn for a null or recycled bitmap. The bitmap is cleared to transparent first
     * so the previous dial does not show through.
     */
    fun drawDial(context: Context, dialBitmap: Bitmap?, width: Int) {
        with(settings) {
            dialBitmap?.let { bitmap ->
                runCatching {
                    if (!bitmap.isRecycled) {
                        bitmap.eraseColor(Color.TRANSPARENT)
                        val dialCanvas = Canvas(bitmap)
                        val dialPaint = Paint()
                        dialPaint.isAntiAlias = true

                        // Scale all values relative to width
                        val radius = width / 2f
                        // These use integer division, so for width 400 major ticks are 5 px wide
                        // and minor ticks 2 px.
                        val markWidth = (width / 75).toFloat()
                        val minorMarkWidth = (width / 175).toFloat()
                        val maxY = bitmap.height / 2f
                        handRenderer.drawCircularImage(radius, maxY, dialCanvas, dialPaint)

                        dialPaint.strokeCap = Paint.Cap.ROUND
                        dialPaint.textSize = radius * 0.15f
                        dialPaint.textAlign = Paint.Align.CENTER
                        dialPaint.color = dialerNumberColor
                        val displayNumbers = settings.dialerNumberShow
                        var hour: String
                        // There is one tick every 6 degrees. Every fifth tick is major and runs
                        // inward from 0.89 to 0.83 of the radius; minor ticks stop at 0.84, so
                        // major ticks are both longer and thicker.
                        for (i in 0 until 60) {
                            val angleDegree = i * 6
                            val angleRad = angleDegree * (PI / 180f).toFloat()
                            val tickStart = radius * 0.89f
                            val tickEnd: Float
                            if (i % 5 == 0) {
                                tickEnd = radius * 0.83f
                                dialPaint.strokeWidth = markWidth
                            } else {
                                tickEnd = radius * 0.84f
                                dialPaint.strokeWidth = minorMarkWidth
                            }
                            dialCanvas.drawLine(
                                ClockGeometry.pointX(angleRad, tickStart, maxY),
                                ClockGeometry.pointY(angleRad, tickStart, maxY),
                                ClockGeometry.pointX(angleRad, tickEnd, maxY),
                                ClockGeometry.pointY(angleRad, tickEnd, maxY),
                                dialPaint,
                            )
                            if (i % 5 == 0 && displayNumbers) {
                                // i / 5 gives hour positions 0–11, and 0 is shown as 12 at the
                                // top.
                                hour = (i / 5).let { if (it == 0) 12 else it }.toString()
                                // "10" sits slightly further in than the other numerals: 140 px
                                // instead of 141.8 px for width 400.
                                val adjust = if (hour == "10") 0.7f else 0.709f
                                val numberRadius = radius * adjust
                                // Offsetting by half of (ascent + 0.9 × descent) moves the
                                // baseline so each numeral is roughly centred on its point.
                                dialCanvas.drawText(
                                    hour.toRoman(),
                                    ClockGeometry.pointX(angleRad, numberRadius, maxY),
                                    ClockGeometry.pointY(angleRad, numberRadius, maxY) - ((dialPaint.ascent() + dialPaint.descent() * 0.9f) / 2),
                                    dialPaint,
                                )
                            }
                        }

                        handRenderer.drawDateAndTime(dialCanvas, dialPaint, radius, bitmap.height / 2f, context)
                        if (showBattery) {
                            handRenderer.drawBatteryLevel(
                                bitmap.width / 2f - width * 0.12f / 2,
                                bitmap.height / 2f + (radius * 0.45f),
                                width, dialCanvas, dialPaint,
                            )
                        }
                        // The hands are drawn last, so they lie over the ticks, numerals, date and
                        // battery in the bitmap.
                        handRenderer.drawClockHands(radius, bitmap.height / 2f, width, dialCanvas, dialPaint)
                    }
                }
            }
        }
    }

    /**
     * Returns at once for a null canvas.
     */
    fun drawHands(canvas: Canvas?, width: Int, maxX: Float, maxY: Float) {
        val canvas = canvas ?: return
        with(settings) {
            runCatching {
                val calendar = Calendar.getInstance()
                val largeHandPath = Path()
                val smallHandPath = Path()

                // Scale all values relative to width
                val radius = (width / 2).toFloat()
                // For width 400 the hand length is 156 and the inner radius 6, and the shadow
                // sizes are 2, 3.2 and 1.2 px.
                val sweepRadius = radius * 0.78f
                val innerR = radius * 0.03f
                // The angle is 360 × second / 60, so second 15 gives 90 degrees.
                val sweepRadiusDegree = ((360 * calendar.get(Calendar.SECOND)) / 60f)
                val shadowRadius = width * 0.005f
                val shadowOffset = width * 0.008f
                val shadowAmbient = width * 0.003f
                val shadow = EmbossMaskFilter(
                    floatArrayOf(1f, 1f, 1f), 0.25f, 5f, shadowAmbient,
                )

                val rotateSecond = Matrix()
                val animationPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                animationPaint.maskFilter = shadow
                animationPaint.color = Color.RED

                // Second hand rotated to the current second
                handRenderer.buildHandPaths(largeHandPath, smallHandPath, maxX, maxY, sweepRadius, innerR, radius)
                // The matrix is reset because postRotate would otherwise add to the previous
                // rotation. Each rotation pivots on the face centre (maxX, maxY).
                rotateSecond.reset()
                rotateSecond.postRotate(sweepRadiusDegree.toFloat(), maxX, maxY)
                largeHandPath.transform(rotateSecond)
                smallHandPath.transform(rotateSecond)
                handRenderer.drawHand(
                    canvas,
                    animationPaint,
                    largeHandPath,
                    smallHandPath,
                    secondColor, Color.TRANSPARENT,
                    false,
                    shadow,
                    shadowRadius,
                    shadowOffset,
                )

                if (settings.showTailHand) {
                    // The tail is rebuilt at 0.2 of the radius and turned a further 180 degrees,
                    // so it points opposite the second hand.
                    handRenderer.buildHandPaths(largeHandPath, smallHandPath, maxX, maxY, radius * 0.2f, innerR, radius)
                    rotateSecond.reset()
                    rotateSecond.postRotate((sweepRadiusDegree + 180).toFloat(), maxX, maxY)
                    largeHandPath.transform(rotateSecond)
                    smallHandPath.transform(rotateSecond)
                    handRenderer.drawHand(
                        canvas,
                        animationPaint,
                        largeHandPath,
                        smallHandPath,
                        secondColor, Color.TRANSPARENT,
                        false,
                        shadow,
                        shadowRadius,
                        shadowOffset,
                    )
                }

                // Centre dot
                val dotRegion = radius * 0.04f
                // The large path is cleared before the circle is added, giving a dot of 0.04 of
                // the radius (8 px for width 400).
                largeHandPath.reset()
                largeHandPath.addCircle(maxX, maxY, dotRegion, Path.Direction.CW)
                handRenderer.drawHand(
                    canvas,
                    animationPaint,
                    largeHandPath,
                    smallHandPath,
                    secondColor, Color.TRANSPARENT,
                    false,
                    shadow,
                    shadowRadius,
                    shadowOffset,
                )
            }
        }
    }
}
