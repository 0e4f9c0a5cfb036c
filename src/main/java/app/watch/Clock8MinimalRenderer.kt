/*
 * Renders a minimal face in two layers: drawFace paints the static dial into a caller-supplied
 * bitmap, and drawSecondHand paints the moving minute arc and seconds marker onto another canvas
 * around a given centre. drawFace clears the bitmap and clips a loaded image to a circle, or draws
 * a plain disc if loading throws. It then writes the label, date, time, an optional AM/PM marker
 * and the battery level on top. Both methods take colours, font and flags from the shared settings
 * and read the clock through Calendar on every call. Any exception inside either method is
 * swallowed by runCatching, so whatever was drawn before it stays.
 */
package app.watch

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.EmbossMaskFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.text.format.DateFormat
import config.ClockSettings
import input.BitmapLoader
import input.ClockGeometry
import utils.TypefaceManager
import y6.ContextUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.PI

/**
 * Draws a face with a circular image in the middle, a top label, the date and the time,
 * plus a minute arc with an orbiting seconds marker.
 */
internal class Clock8MinimalRenderer(
    private val settings: ClockSettings,
    private val fontProvider: TypefaceManager,
    private val extras: WatchFaceDrawer,
) {
    /**
     * Does nothing when the bitmap is null or recycled. Sizes come from width, while the centre
     * comes from the bitmap's own dimensions; with width 400 the image radius is 174.
     */
    fun drawFace(context: Context, dialBitmap: Bitmap?, width: Int) {
        with(settings) {
            dialBitmap?.let { bitmap ->
                runCatching {
                    if (!bitmap.isRecycled) {
                        bitmap.eraseColor(Color.TRANSPARENT)
                        val dialCanvas = Canvas(bitmap)
                        val dialPaint = Paint()
                        dialPaint.apply {
                            // The emboss blur scales with width (1.2 for width 400). This one
                            // paint is reused for the image, the text and the battery, so all of
                            // them carry the emboss.
                            maskFilter = EmbossMaskFilter(
                                floatArrayOf(1f, 1f, 1f), 0.5f, 5f, width * 0.003f,
                            )
                            isAntiAlias = true
                            strokeCap = Paint.Cap.ROUND
                            textAlign = Paint.Align.CENTER
                            color = Color.BLACK
                        }
                        val maxX = bitmap.width / 2f
                        val maxY = bitmap.height / 2f
                        dialPaint.typeface = fontProvider.load(fontIndex)
                        val maxImageRadius = (width / 2f) * 0.87f

                        // save and restore bracket the circular clip, so the text and battery
                        // drawn after restore are not cut off at the image circle.
                        dialCanvas.save()
                        runCatching {
                            val mBitmap = BitmapLoader.load(planetIcon, context)
                            // When the loader returns null nothing is drawn here, since only a
                            // thrown exception reaches onFailure.
                            mBitmap?.let {
                                val finalPath = Path().apply {
                                    // Corner radii equal to half the square's side turn the
                                    // rounded rect into a circle of radius maxImageRadius.
                                    addRoundRect(
                                        RectF(
                                            maxX - maxImageRadius, maxY - maxImageRadius,
                                            maxX + maxImageRadius, maxY + maxImageRadius,
                                        ),
                                        maxImageRadius, maxImageRadius, Path.Direction.CW,
                                    )
                                }
                                dialCanvas.clipPath(finalPath)
                                val r1 = Rect(0, 0, it.width, it.height)
                                val r2 = Rect(
                                    (maxX - maxImageRadius).toInt(),
                                    (maxY - maxImageRadius).toInt(),
                                    (maxX + maxImageRadius).toInt(),
                                    (maxY + maxImageRadius).toInt(),
                                )
                                // The whole source image is scaled into the square around the
                                // centre, so a non-square image is stretched to fit.
                                dialCanvas.drawBitmap(it, r1, r2, dialPaint)
                            }
                        }.onFailure {
                            // Plain disc when the image cannot be drawn
                            dialPaint.color = backgroundColor
                            dialCanvas.drawCircle(maxX, maxY, maxImageRadius, dialPaint)
                        }
                        dialCanvas.restore()

                        dialPaint.typeface = fontProvider.load(fontIndex)
                        dialPaint.color = labelColor
                        dialPaint.textSize = width / 16f
                        // The label sits one third of the image radius above centre (58 px for
                        // width 400) at text size width/16, which is 25.
                        dialCanvas.drawText(settings.label, maxX, maxY - (maxImageRadius / 3f), dialPaint)

                        // These use integer division, so width 400 gives 18, 80 and 28.
                        val seg7LabelSize = width / 22
                        val textSize = width / 5
                        val seg7TimeSize = width / 14

                        val calendar = Calendar.getInstance(Locale.getDefault())

                        dialPaint.strokeWidth = (width / 175).toFloat()
                        dialPaint.color = dateColor
                        dialPaint.textSize = seg7LabelSize.toFloat()
                        val dayName = SimpleDateFormat("EEE", Locale.getDefault())
                            .format(calendar.time).uppercase(Locale.getDefault())
                            .take(3) // "WED"
                        val dateNum = SimpleDateFormat("dd", Locale.getDefault())
                            .format(calendar.time) // "24"
                        dialPaint.style = Paint.Style.FILL
                        // The date text is drawn at this size, width/14.
                        dialPaint.textSize = seg7TimeSize.toFloat()
                        val monthStr = SimpleDateFormat("MMM", Locale.getDefault())
                            .format(calendar.time).uppercase(Locale.getDefault()) // "APR"
                        val label = "$dayName, $dateNum $monthStr" // "WED, 24 APR"
                        // The date sits one third of the image radius below centre, mirroring the
                        // label, and passes through ContextUtil.localize with the settings.
                        dialCanvas.drawText(ContextUtil.localize(settings, label), maxX, maxY + (maxImageRadius / 3), dialPaint)
                        dialPaint.color = digitalClockColor
                        val is24 = DateFormat.is24HourFormat(context)
                        // The 24-hour preference picks HH (00–23) or hh (01–12). The 12-hour form
                        // drops the half of the day, which the AM/PM block adds back.
                        val timeStr = if (is24) {
                            SimpleDateFormat("HH:mm", Locale.getDefault()).format(calendar.time)
                        } else {
                            SimpleDateFormat("hh:mm", Locale.getDefault()).format(calendar.time)
                        }
                        val hh = timeStr
                        dialPaint.textAlign = Paint.Align.CENTER
                        dialPaint.textSize = textSize.toFloat()
                        // The time is nudged left and down by a twelfth of the image radius (14.5
                        // px for width 400) at text size width/5.
                        dialCanvas.drawText(
                            ContextUtil.localize(settings, timeStr),
                            maxX - (maxImageRadius / 12),
                            maxY + (maxImageRadius / 12),
                            dialPaint,
                        )
                        if (is24.not()) {
                            val ampm = SimpleDateFormat("a", Locale.getDefault()).format(calendar.time)
                            // A locale marker longer than two characters falls back to AM or PM
                            // taken from HOUR_OF_DAY, so 13:05 gives PM.
                            val ampmText = if (ampm.length > 2) {
                                if (calendar.get(Calendar.HOUR_OF_DAY) < 12) "AM" else "PM"
                            } else {
                                ampm
                            }

                            // This must be measured before textSize changes below, so the width is
                            // that of the large time text. The marker then starts timeWidth/2.3
                            // right of centre, near the right edge of the time.
                            val timeWidth = dialPaint.measureText(hh) // full time string
                            dialPaint.textSize = maxImageRadius / 9f
                            dialPaint.textAlign = Paint.Align.LEFT
                            // The marker is raised 0.1775 of the image radius above centre, 31 px
                            // for width 400.
                            dialCanvas.drawText(
                                ampmText,
                                maxX + (timeWidth / 2.3f),
                                maxY - maxImageRadius / 2 * 0.355f,
                                dialPaint,
                            )
                        }

                        if (showBattery) {
                            // The battery is placed 0.06 of width left of centre and 0.45 of the
                            // image radius below centre.
                            extras.drawBatteryLevel(
                                bitmap.width / 2f - width * 0.12f / 2, bitmap.height / 2f + (maxImageRadius * 0.45f),
                                width, dialCanvas, dialPaint,
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws nothing when canvas is null. maxX and maxY give the face centre, and width sets every
     * size.
     */
    fun drawSecondHand(canvas: Canvas?, width: Int, maxX: Float, maxY: Float) {
        with(settings) {
            runCatching {
                // Arc length follows the current minute
                val sweepRadiusDegree = Calendar.getInstance().get(Calendar.MINUTE) / 60f * 360
                // width / 2 is integer division. For width 400 this gives sweepRadius 150, a
                // stroke innerR of about 8.3 and half 25, so the arc radius is 175.
                val sweepRadius = width / 2 * 0.75f
                val innerR = (width / 2 - sweepRadius) / 6f
                val half = (1 - 0.75f) / 2f * (width / 2)

                val sweepPaint = Paint()
                sweepPaint.isAntiAlias = true
                sweepPaint.color = secondColor

                val oval = RectF()
                sweepPaint.style = Paint.Style.STROKE
                sweepPaint.strokeCap = Paint.Cap.ROUND
                sweepPaint.strokeWidth = innerR
                oval.set(
                    maxX - (sweepRadius + half), maxY - (sweepRadius + half),
                    maxX + (sweepRadius + half), maxY + (sweepRadius + half),
                )
                // Android measures arc angles clockwise from 3 o'clock, so 270 starts the arc at
                // 12 o'clock. At minute 15 the sweep is 90 degrees and ends at 3 o'clock.
                canvas?.drawArc(oval, 270.0f, sweepRadiusDegree, false, sweepPaint)

                // The marker orbits at 0.87 of the half width (174 for width 400), and its label
                // text size is the half width divided by 8.8, about 22.7.
                val segOrbit = width / 2 * 0.87f
                val segOffset = width / 2 / 8.8f

                val segPaint = Paint()
                segPaint.textSize = segOffset
                segPaint.color = digitalClockColor
                segPaint.textAlign = Paint.Align.CENTER
                segPaint.typeface = fontProvider.load(fontIndex)

                val calendar = Calendar.getInstance()
                val second = calendar.get(Calendar.SECOND)
                // Each second is 6 degrees, so second 15 gives 90 degrees before conversion to
                // radians for ClockGeometry.
                val secondAngle = second * 6
                val angleRad = secondAngle * (PI / 180f).toFloat()

                val sx = ClockGeometry.pointX(angleRad, segOrbit, maxX)
                val sy = ClockGeometry.pointY(angleRad, segOrbit, maxY)

                // The label always has two digits: 5 becomes "05" and 42 stays "42".
                val label = if (second == 0) "00" else if (second >= 10) second.toString() else "0$second"

                sweepPaint.style = Paint.Style.FILL
                // The marker radius is half the gap outside the sweep radius, 25 for width 400. It
                // is filled in secondColor first and then outlined in digitalClockColor.
                canvas?.drawCircle(sx, sy, (width / 2 - sweepRadius) / 2f, sweepPaint)

                // A new paint is built on each call, so reusing sweepPaint for the outline carries
                // no colour into the next frame.
                sweepPaint.style = Paint.Style.STROKE
                sweepPaint.color = digitalClockColor
                sweepPaint.strokeWidth = 3f
                canvas?.drawCircle(sx, sy, (width / 2 - sweepRadius) / 2f, sweepPaint)

                // The baseline is offset by half of (descent/2 + ascent), which roughly centres
                // the digits vertically on the marker.
                canvas?.drawText(
                    ContextUtil.localize(settings, label),
                    sx,
                    sy - (segPaint.descent() / 2f + segPaint.ascent()) / 2f,
                    segPaint,
                )
            }
        }
    }
}
