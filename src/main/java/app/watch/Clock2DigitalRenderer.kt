package app.watch

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import config.ClockSettings
import utils.TypefaceManager
import y6.ContextUtil

/**
 * Renders a digital clock face with title, date line and time.
 *
 * Shared helpers (background, battery) are delegated to the owning
 * [WatchFaceDrawer] reference.
 */
class Clock2DigitalRenderer(
    private val settings: ClockSettings,
    /** Loads the configured typeface for digital text. */
    private val fonts: TypefaceManager,
    /** Owning drawer; still holds the shared non-face helpers. */
    private val overlays: WatchFaceDrawer
) {
    /**
     * Method to draw the clock face.
     * @param context used to read the 24-hour time setting
     * @param bitmap The bitmap to draw on.
     * @param box the bounding box size of the bitmap.
     */
    fun drawFace(context: Context, bitmap: Bitmap?, box: Int) {
        // Any throwable is caught and dropped, leaving the bitmap drawn only as far as it got.
        runCatching {
            // A null bitmap is skipped as well as a recycled one.
            if (bitmap?.isRecycled != false) return@runCatching

            //Clear all canvas data with transparency.
            bitmap.eraseColor(Color.TRANSPARENT)

            val canvas = Canvas(bitmap)
            val paint = Paint().apply {
                isAntiAlias = true
            }

            // Apply typeface
            paint.typeface = fonts.load(settings.fontIndex)

            // Sizes and vertical center
            val radius: Float = box / 2f
            // Date and title text are 0.2 of the radius, which is 40px for radius 200.
            val textSize: Float = radius * 0.2f
            val topSectionY = bitmap.height / 2f

            // Circular image background
            overlays.drawCircularImage(radius, topSectionY, canvas, paint)


            // Draw title above the date
            paint.textAlign = Paint.Align.CENTER
            paint.color = settings.labelColor
            paint.textSize = textSize
            // x is topSectionY, half the height, so centred text lands mid-width only on a square
            // bitmap. The title baseline sits radius / 2.2 above centre, about 91px for radius
            // 200.
            canvas.drawText(
                settings.label,
                topSectionY,
                topSectionY - (radius / 2.2f),
                paint
            )

            // One calendar instant feeds the date, time and AM/PM, so they cannot disagree across
            // a minute change.
            val calendar = java.util.Calendar.getInstance(java.util.Locale.getDefault())
            // Date line: DAY, date + month
            paint.textAlign = Paint.Align.CENTER
            // The paint passed through drawCircularImage first. Clearing the shader lets dateColor
            // fill the text.
            paint.shader = null

            paint.color = settings.dateColor
            // One formatter, re-patterned for each part
            val simpleDateFormat = java.text.SimpleDateFormat("EEE", java.util.Locale.getDefault())
            var dayName = simpleDateFormat.format(calendar.time).uppercase(
                java.util.Locale.getDefault()
            )
            // Day names are capped at three characters, whatever the locale returns.
            if (dayName.length > 3) dayName = dayName.substring(0, 3)

            paint.textSize = textSize
            simpleDateFormat.applyPattern("MMM")
            val monthName = simpleDateFormat.format(calendar.time).uppercase(
                java.util.Locale.getDefault()
            )
            simpleDateFormat.applyPattern("dd")
            // The day is two digits and zero-padded, so the 5th shows as "05".
            val dateNumber = simpleDateFormat.format(calendar.time)

            val middleText = "$dayName, $dateNumber $monthName"
            canvas.drawText(
                ContextUtil.localize(settings, middleText),
                topSectionY,
                topSectionY + (radius / 2.2f),
                paint
            )

            // Time
            paint.color = settings.digitalClockColor

            val is24Hour = android.text.format.DateFormat.is24HourFormat(context)
            if (is24Hour) {
                simpleDateFormat.applyPattern("HH:mm")
            } else {
                // Twelve-hour hours run from 01 to 12, so 13:05 shows as "01:05".
                simpleDateFormat.applyPattern("hh:mm")
            }
            val timeString = simpleDateFormat.format(calendar.time)

            paint.textAlign = Paint.Align.CENTER
            // Consistent size for 12 and 24 hour
            paint.textSize = (radius * 0.5f)
            canvas.drawText(
                ContextUtil.localize(settings, timeString),
                topSectionY - radius / 12,
                topSectionY + radius / 12,
                paint
            )

            // AM/PM for 12-hour format (smaller)
            if (!is24Hour) {
                simpleDateFormat.applyPattern("a")
                var amPmString = simpleDateFormat.format(calendar.time)
                // A marker longer than two characters is replaced by AM or PM taken from
                // HOUR_OF_DAY, where 0 to 11 is AM.
                if (amPmString.length > 2) {
                    val hourOfDay = calendar.get(java.util.Calendar.HOUR_OF_DAY)
                    amPmString = if (hourOfDay < 12) "AM" else "PM"
                }

                // This is measured before the size drops to radius / 9, so the width is that of
                // the large time text.
                val timeWidth = paint.measureText(timeString)

                paint.textSize = (radius / 9.0f)
                paint.textAlign = Paint.Align.LEFT
                // The marker starts right of the time's right edge: for radius 200 and timeWidth
                // 210 the edge is at 288.3 and the marker at 300. Its baseline sits 0.1775 radius
                // above centre, which is 35.5px.
                canvas.drawText(
                    amPmString,
                    topSectionY + (timeWidth / 2.1f),
                    topSectionY - (radius / 2f * 0.355f),
                    paint
                )
            }

            // Draw battery level if enabled
            if (settings.showBattery) {
                val batteryX = (bitmap.width / 2f) - ((box * 0.12f) / 2f)
                // The indicator sits 0.55 radius below centre, which is 110px for radius 200.
                val batteryY = bitmap.height / 2f + (radius * 0.55f)
                // The paint still carries the colour, size and alignment of the last text drawn.
                overlays.drawBatteryLevel(batteryX, batteryY, box, canvas, paint)
            }
        }
    }
}
