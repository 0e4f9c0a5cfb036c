/*
 * Renders parts of an analog watch face onto a caller's Canvas with a shared Paint: a battery
 * gauge, a clipped circular image, the label with date boxes and a digital time, and the hour and
 * minute hands. For the hands, drawClockHands has buildHandPaths fill two reused Paths that point
 * straight up from the center in the configured style. It then rotates them about the center with
 * a Matrix and passes them to drawHand, which draws a shadow pass, an embossed shell and an
 * optional glow. All methods are @Synchronized on the instance. Most drawing methods overwrite
 * color, style, text size, alignment or mask filter on the Paint they receive and leave them
 * changed, so each caller sets what it needs first.
 */
package app.watch

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.EmbossMaskFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.os.BatteryManager
import android.text.format.DateFormat
import config.ClockSettings
import input.BitmapLoader
import y6.ContextUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * context is used here only to load the image in drawCircularImage; the battery query uses
 * settings.context and the 24-hour check uses the context passed to drawDateAndTime.
 */
class WatchFaceDrawer(val context: Context, val settings: ClockSettings) {

    /**
     * Draw the battery level inside the watchface
     *
     * @param x X-position
     * @param y Y-position
     * @param size Size used to calculate the dimensions
     * @param canvas Canvas instance
     * @param paint Paint instance
     */
    @Synchronized
    fun drawBatteryLevel(x: Float, y: Float, size: Int, canvas: Canvas, paint: Paint) {
        // Emboss lit from (1,1,1) with 0.5 ambient and specular 5; the blur radius scales with
        // size, e.g. 1.2 px at size 400. It stays on the paint for the outline, terminal and level
        // bar and is cleared only at the end.
        paint.maskFilter = EmbossMaskFilter(floatArrayOf(1f, 1f, 1f), 0.5f, 5f, 0.003f * size)

        // The body is 12% of size wide and half that tall: size 400 gives a 48 by 24 box with x,y
        // as its top-left corner.
        val batteryWidth = size * 0.12f
        val left = x
        val top = y
        val right = left + batteryWidth
        val bottom = top + batteryWidth / 2
        // The terminal is inset 20% of the body height from top and bottom: 4.8 px at size 400, so
        // it is 14.4 px tall.
        val nippleInset = 0.2f * (batteryWidth / 2)
        val topNipple = top + nippleInset
        val bottomNipple = bottom - nippleInset

        paint.color = settings.batteryColor
        paint.style = Paint.Style.STROKE
        // Fixed 5 px stroke, not scaled with size; it also widens the two FILL_AND_STROKE shapes
        // below by 2.5 px on each side.
        paint.strokeWidth = 5f

        var outline = RectF(left, top, right, bottom)
        canvas.drawRoundRect(outline, 3f, 3f, paint)

        paint.style = Paint.Style.FILL_AND_STROKE
        // The terminal starts at the body's right edge and extends 0.8 times the inset, 3.84 px at
        // size 400.
        outline = RectF(right, topNipple, 0.8f * nippleInset + left + batteryWidth, bottomNipple)
        canvas.drawRoundRect(outline, 3f, 3f, paint)

        // Refresh the stored battery level
        runCatching {
            // If the service lookup or the cast throws, runCatching drops the error and the level
            // stored earlier in settings is drawn instead.
            val batteryManager = settings.context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
            settings.batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        }
        val currentEnergy = settings.batteryLevel
        // The bar's width is the percentage of the body width: 75% of 48 px puts mainRight 36 px
        // right of left.
        val mainRight = left + batteryWidth * currentEnergy / 100
        outline = RectF(left, top, mainRight, bottom)
        canvas.drawRoundRect(outline, 3f, 3f, paint)

        paint.style = Paint.Style.FILL
        // The x below is the text's left edge, whatever alignment the caller's paint had.
        paint.textAlign = Paint.Align.LEFT
        paint.color = settings.batteryLevelColor
        paint.textSize = 0.05f * size

        val bounds = Rect()
        // The offset is measured on the plain digits, and the string from ContextUtil.localize is
        // then drawn at that position.
        paint.getTextBounds(currentEnergy.toString(), 0, currentEnergy.toString().length, bounds)
        val pos = ContextUtil.localize(settings, currentEnergy.toString())
        // Horizontally the text is centered on the body; vertically the baseline sits
        // bounds.height()/2.9 above the body's bottom edge, e.g. 5 px up for text 14.5 px tall.
        canvas.drawText(pos, x + batteryWidth / 2 - bounds.width() / 2f,
            y + batteryWidth / 2 - bounds.height() / 2.9f, paint)
        // Clearing the filter keeps later draws with this paint from being embossed.
        paint.maskFilter = null
    }

    /**
     * Draw a circular image or background image bounded to the watchface,
     * falling back to a filled circle when drawing the image fails
     *
     * @param imageR Radius to adjust the image to
     * @param center Center to adjust the image to
     * @param canvas Canvas instance
     * @param paint Paint instance
     */
    @Synchronized
    fun drawCircularImage(imageR: Float, center: Float, canvas: Canvas, paint: Paint) {
        // save pairs with the restore below, so the circular clip applies only to this image and
        // is undone after either branch.
        canvas.save()
        runCatching {
            // A null result skips the block, so nothing is drawn; the filled-circle fallback runs
            // only when something in this block throws.
            val render = BitmapLoader.load(settings.planetIcon, context)
            render?.let {
                val path = Path()
                // A round rect whose corner radii equal half its side is a circle of radius imageR
                // around (center, center).
                path.addRoundRect(RectF(center - imageR, center - imageR, center + imageR, center + imageR),
                    imageR, imageR, Path.Direction.CW)
                canvas.clipPath(path)
                // The whole bitmap is scaled into the 2·imageR square, with its corners truncated
                // to ints; images that are not square are stretched, and the clip trims the
                // square's corners to the disc.
                canvas.drawBitmap(render, Rect(0, 0, render.width, render.height),
                    Rect((center - imageR).toInt(), (center - imageR).toInt(),
                        (center + imageR).toInt(),
                        (center + imageR).toInt()), paint)
            }
        }.onFailure {
            // The fallback fills the circle with the background color; the shader is cleared first
            // so the solid color is what gets painted.
            paint.shader = null
            paint.style = Paint.Style.FILL
            paint.color = settings.backgroundColor
            canvas.drawCircle(center, center, imageR, paint)
        }
        canvas.restore()
        // Whichever branch ran, the paint leaves with no shader and FILL style.
        paint.shader = null
        paint.style = Paint.Style.FILL
    }

    /**
     * Draw the clock hand to the given canvas
     *
     * @param canvas Canvas instance
     * @param paint Paint instance
     * @param mainPath Path for the outer shell
     * @param glowPath Path for the inner glow part
     * @param handColor Color for the outer shell
     * @param glowColor Color for the glow part
     * @param showGlow Denotes if the glow part should be drawn on top of the outer shell
     * @param emboss EmbossMaskFilter instance
     * @param shadowLayerRadius Radius for drawing the drop shadow
     * @param shadowLayerOffset Offset for drawing the drop shadow
     */
    @Synchronized
    fun drawHand(canvas: Canvas, paint: Paint, mainPath: Path, glowPath: Path, handColor: Int, glowColor: Int,
                        showGlow: Boolean, emboss: EmbossMaskFilter, shadowLayerRadius: Float,
                         shadowLayerOffset: Float) {
        // Any exception ends the hand silently; passes already drawn stay on the canvas.
        runCatching {
            paint.color = handColor
            paint.maskFilter = null
            // The shadow is 25% black (alpha 64), offset equally right and down and blurred by the
            // given radius.
            paint.setShadowLayer(shadowLayerRadius, shadowLayerOffset, shadowLayerOffset,
                Color.argb(64, 0, 0, 0))
            // With paint alpha 0 the shell body adds no color, so this first pass leaves only the
            // drop shadow.
            paint.alpha = 0
            canvas.drawPath(mainPath, paint)
            // The shadow is cleared before the visible pass so the shell is not shadowed twice;
            // alpha 255 then makes the shell opaque whatever alpha handColor carries.
            paint.clearShadowLayer()
            paint.alpha = 255
            paint.maskFilter = emboss
            canvas.drawPath(mainPath, paint)

            // The glow is drawn flat over the shell; when showGlow is false the paint returns with
            // the emboss filter still set.
            if (showGlow) {
                paint.maskFilter = null
                paint.color = glowColor
                canvas.drawPath(glowPath, paint)
            }
        }
    }

    /**
     * Build path for one clock hand according to the configured hand style
     *
     * @param mainPath Path for the outer shell
     * @param glowPath Path for the inner glow part
     * @param centerX Center, X position
     * @param centerY Center, Y position
     * @param sizeY Length of the hand
     * @param sizeX Width of the hand
     * @param size Generic size value
     */
    @Synchronized
    fun buildHandPaths(mainPath: Path, glowPath: Path, centerX: Float, centerY: Float,
                      sizeY: Float, sizeX: Float, size: Float) {
        // Example for an hour hand with sizeX 24 and size 300: handWidth ≈ 10.91 (the half-width
        // of the straight styles), outerWidth 16, handHeight 105.3 (where the glow starts above
        // the center), handWidthShade ≈ 6.65 and shadeHeight ≈ 4.25, the gap kept between shell
        // and glow.
        val handWidth = sizeX / 2.2f
        val outerWidth = 2f * sizeX / 3f
        val handHeight = 0.351f * size
        val handWidthShade = handWidth * 0.61f
        val shadeHeight = (handWidth - handWidthShade)
        runCatching {
            // Both paths are reset because drawClockHands reuses the same Path objects for every
            // hand; each shape is built pointing straight up from (centerX, centerY) to centerY -
            // sizeY and is rotated afterwards.
            mainPath.reset()
            glowPath.reset()

            // These hold the x and y of a closing glow point; only styles 1, 6 and the default set
            // them, so styles 2 to 5 close their glow from its last point.
            var somePath: Float? = null
            var someOtherPath: Float? = null

            when (settings.handStyle) {

                // Style 1: a straight bar 2·handWidth wide, and a narrower glow bar from
                // handHeight up to shadeHeight short of the tip.
                1 -> {
                    mainPath.moveTo(centerX - handWidth, centerY)
                    mainPath.lineTo(centerX - handWidth, centerY - sizeY)
                    mainPath.lineTo(centerX + handWidth, centerY - sizeY)
                    mainPath.lineTo(centerX + handWidth, centerY)
                    someOtherPath = centerY - handHeight
                    glowPath.moveTo(centerX - handWidthShade, centerY - handHeight)
                    glowPath.lineTo(centerX - handWidthShade,
                        (centerY - sizeY + shadeHeight))
                    somePath = centerX + handWidthShade
                    glowPath.lineTo(centerX + handWidthShade,
                        centerY - sizeY + shadeHeight)
                }
                // Style 2: a narrow stem that swells into a rounded bulge around 0.74·sizeY and
                // narrows to a flat tip. For sizeX 24 the stem half-width is about 7.18, the bulge
                // 16.8 and the tip about 2.88.
                2 -> {
                    val scaledWidth = 1.2f * sizeX
                    val baseHalfWidth = scaledWidth / 4.01f
                    val tipHalfWidth = scaledWidth / 10.01f
                    val bulgeHalfWidth = sizeX * 0.7f
                    val baseLeft = centerX - baseHalfWidth
                    mainPath.moveTo(baseLeft, centerY)
                    val neckY = centerY - 0.69f * sizeY
                    mainPath.lineTo(baseLeft, neckY)
                    val bulgeLeft = centerX - bulgeHalfWidth
                    val bulgeY = centerY - 0.74f * sizeY
                    mainPath.quadTo(bulgeLeft, neckY, bulgeLeft, bulgeY)
                    val upperControlY = centerY - 0.79f * sizeY
                    val centerControlY = centerY - sizeY * 0.84f
                    val tipY = centerY - sizeY
                    mainPath.cubicTo(bulgeLeft, upperControlY, centerX, centerControlY,
                        centerX - tipHalfWidth, tipY)
                    mainPath.lineTo(centerX + tipHalfWidth, tipY)
                    val bulgeRight = centerX + bulgeHalfWidth
                    mainPath.cubicTo(centerX, centerControlY, bulgeRight, upperControlY, bulgeRight, bulgeY)
                    val baseRight = centerX + baseHalfWidth
                    mainPath.quadTo(bulgeRight, neckY, baseRight, neckY)
                    mainPath.lineTo(baseRight, centerY)
                    // The glow is a loop that starts and ends shadeHeight above the neck, runs
                    // inside the bulge and peaks at 0.94·sizeY.
                    val glowStartY = neckY - shadeHeight
                    glowPath.moveTo(centerX, glowStartY)
                    val glowLeft = bulgeLeft + shadeHeight
                    glowPath.quadTo(glowLeft, neckY, glowLeft, bulgeY)
                    glowPath.cubicTo(glowLeft, upperControlY, centerX, centerControlY,
                        centerX, centerY - sizeY * 0.94f)
                    val glowRight = bulgeRight - shadeHeight
                    glowPath.cubicTo(centerX, centerControlY, glowRight, upperControlY, glowRight, bulgeY)
                    glowPath.quadTo(glowRight, neckY, centerX, glowStartY)
                }
                // Style 3: a thin stem rising 0.1·size, a 45° shoulder out to handWidth, then a
                // pointed head whose corners sit headHalfWidth below the tip, which gives 45° tip
                // edges.
                3 -> {
                    val stemHalfWidth = 1f * sizeX / 6.1f
                    val headHalfWidth = 3f * sizeX / 8.1f
                    val stemLeft = centerX - stemHalfWidth
                    mainPath.moveTo(stemLeft, centerY)
                    val stemTop = centerY - 0.1f * size
                    mainPath.lineTo(stemLeft, stemTop)
                    val shoulderY = stemTop - (handWidth - stemHalfWidth)
                    mainPath.lineTo(centerX - handWidth, shoulderY)
                    val headLeft = centerX - headHalfWidth
                    val tipY = centerY - sizeY
                    val headY = tipY + headHalfWidth
                    mainPath.lineTo(headLeft, headY)
                    mainPath.lineTo(centerX, tipY)
                    val headRight = headHalfWidth + centerX
                    mainPath.lineTo(headRight, headY)
                    mainPath.lineTo(handWidth + centerX, shoulderY)
                    val stemRight = stemHalfWidth + centerX
                    mainPath.lineTo(stemRight, stemTop)
                    mainPath.lineTo(stemRight, centerY)
                    // The inset is a quarter of shadeHeight; the glow runs from handHeight through
                    // the inset head corners to a point shadeHeight plus that inset below the tip,
                    // and close() joins its base.
                    val glowInset = shadeHeight / 4.1f
                    val glowBottom = centerY - handHeight
                    glowPath.moveTo(centerX - handWidthShade + glowInset, glowBottom)
                    glowPath.lineTo(headLeft + shadeHeight, headY)
                    glowPath.lineTo(centerX, tipY + shadeHeight + glowInset)
                    glowPath.lineTo(headRight - shadeHeight, headY)
                    glowPath.lineTo(centerX + handWidthShade - glowInset, glowBottom)
                }
                // Style 4: full width at the center, narrowing to a waist of sizeX/4.1 at
                // 3.51·handWidth below the tip, then out to head corners 2.1·handWidth from the
                // axis at 4.1·handWidth below the tip, which forms barbs pointing back to the
                // center. With handWidth 10.91 the waist is 38.3 and the corners 44.7 below the
                // tip.
                4 -> {
                    val waistHalfWidth = sizeX / 4.1f
                    mainPath.moveTo(centerX - handWidth, centerY)
                    val tipY = centerY - sizeY
                    val waistY = 3.51f * handWidth + tipY
                    mainPath.lineTo(centerX - waistHalfWidth, waistY)
                    val headHalfWidth = 2.1f * handWidth
                    val headLeft = centerX - headHalfWidth
                    val headY = 4.1f * handWidth + tipY
                    mainPath.lineTo(headLeft, headY)
                    mainPath.lineTo(centerX, tipY)
                    val headRight = headHalfWidth + centerX
                    mainPath.lineTo(headRight, headY)
                    mainPath.lineTo(waistHalfWidth + centerX, waistY)
                    mainPath.lineTo(handWidth + centerX, centerY)
                    // The glow is a four-point outline inside the head, starting on the axis
                    // shadeHeight above the waist.
                    glowPath.moveTo(centerX, waistY - shadeHeight)
                    val glowY = headY - shadeHeight
                    glowPath.lineTo(headLeft + shadeHeight, glowY)
                    glowPath.lineTo(centerX, tipY + shadeHeight)
                    glowPath.lineTo(headRight - shadeHeight, glowY)
                }
                // Style 5: a blade widening from handWidth at the center to 1.61·handWidth at
                // 0.61·sizeY, with two quadratic curves meeting at the tip.
                5 -> {
                    val bladeHalfWidth = 1.61f * handWidth
                    val glowHalfWidth = 0.84f * bladeHalfWidth
                    val glowBaseHalfWidth = 0.77f * bladeHalfWidth
                    mainPath.moveTo(centerX - handWidth, centerY)
                    val bladeY = centerY - sizeY * 0.61f
                    mainPath.lineTo(centerX - bladeHalfWidth, bladeY)
                    val controlOffset = bladeHalfWidth / 3f
                    val tipY = centerY - sizeY
                    mainPath.quadTo(centerX - controlOffset, tipY, centerX, tipY)
                    mainPath.quadTo(controlOffset + centerX, tipY, bladeHalfWidth + centerX, bladeY)
                    mainPath.lineTo(handWidth + centerX, centerY)
                    // The glow is 0.77 of the blade half-width at handHeight and 0.84 at the
                    // blade's widest point, and its tip lies shadeHeight below the shell's.
                    val glowBottom = centerY - handHeight
                    glowPath.moveTo(centerX - glowBaseHalfWidth, glowBottom)
                    glowPath.lineTo(centerX - glowHalfWidth, bladeY)
                    val glowControlOffset = glowHalfWidth / 3f
                    val glowTipY = tipY + shadeHeight
                    glowPath.quadTo(centerX - glowControlOffset, glowTipY, centerX, glowTipY)
                    val glowRight = centerX + glowHalfWidth
                    glowPath.quadTo(glowControlOffset + centerX, glowTipY, glowRight, bladeY)
                    glowPath.lineTo(glowRight, bladeY)
                    glowPath.lineTo(centerX + glowBaseHalfWidth, glowBottom)
                }
                // Style 6: a straight bar ending in a point whose edges drop handWidth over
                // handWidth, i.e. at 45°.
                6 -> {
                    mainPath.moveTo(centerX - handWidth, centerY)
                    mainPath.lineTo(centerX - handWidth,
                        centerY - sizeY + handWidth)
                    mainPath.lineTo(centerX, centerY - sizeY)
                    mainPath.lineTo(centerX + handWidth,
                        centerY - sizeY + handWidth)
                    mainPath.lineTo(centerX + handWidth, centerY)
                    someOtherPath = centerY - handHeight
                    glowPath.moveTo(centerX - handWidthShade, centerY - handHeight)
                    glowPath.lineTo(centerX - handWidthShade,
                        centerY - sizeY + handWidth)
                    glowPath.lineTo(centerX, (centerY - sizeY + shadeHeight))
                    somePath = centerX + handWidthShade
                    glowPath.lineTo(centerX + handWidthShade,
                        centerY - sizeY + handWidth)
                }
                else -> {
                    // Default for every other style value: a bar whose tip is rounded by two
                    // quadratic curves that start outerWidth below the tip.
                    mainPath.moveTo(centerX - handWidth, centerY)
                    mainPath.lineTo(centerX - handWidth,
                        centerY - sizeY + outerWidth)
                    mainPath.quadTo(centerX - handWidth, centerY - sizeY,
                        centerX, centerY - sizeY)
                    mainPath.quadTo(centerX + handWidth, centerY - sizeY,
                        centerX + handWidth,
                        centerY - sizeY + outerWidth)
                    mainPath.lineTo(centerX + handWidth, centerY)
                    someOtherPath = centerY - handHeight
                    glowPath.moveTo(centerX - handWidthShade, centerY - handHeight)
                    glowPath.lineTo(centerX - handWidthShade,
                        centerY - sizeY + outerWidth)
                    glowPath.quadTo(centerX - handWidthShade, centerY - sizeY
                            + shadeHeight,
                        centerX, centerY - sizeY + shadeHeight)
                    somePath = centerX + handWidthShade
                    glowPath.quadTo(centerX + handWidthShade, centerY - sizeY
                            + shadeHeight,
                        centerX + handWidthShade,
                        centerY - sizeY + outerWidth)
                }
            }
            // Styles that set both values bring the glow outline back down to its base
            val encompassing = somePath
            // The point mirrors the glow's start across the axis, (centerX + handWidthShade,
            // centerY - handHeight), so close() then draws the flat base.
            val item = someOtherPath
            if (encompassing != null && item != null) {
                glowPath.lineTo(encompassing, item)
            }
            // close() joins each shell's last base point to its first, which forms the straight
            // edge across the center.
            mainPath.close()
            glowPath.close()
        }
    }

    /**
     * Draw the title, the date and the time as text
     *
     * @param canvas Canvas instance
     * @param paint Paint instance
     * @param size Generic size value for dimensions
     * @param center Center value for adjusting
     * @param context Context
     */
    @Synchronized
    fun drawDateAndTime(canvas: Canvas, paint: Paint, size: Float, center: Float, context: Context) {
        // The label is centered horizontally with text 12% of size, its baseline 0.35·size above
        // center: 105 px up with 36 px text at size 300.
        paint.textAlign = Paint.Align.CENTER
        paint.color = settings.labelColor
        paint.textSize = size * 0.12f

        var date = settings.label
        canvas.drawText(date, center, center - size * 0.35f, paint)

        paint.textSize = size / 13f
        paint.color = settings.dateColor

        // The three stroked boxes all span from 0.085·size above to 0.095·size below center: the
        // day box from 0.4 to 0.55·size right of center, the weekday box from 0.17 to 0.4, and the
        // month box between 0.13 and 0.53 left of center.
        if (settings.showDate) {
            val rect = RectF(center + size * 0.4f, center - size * 0.085f,
                center + size * 0.55f, center + size * 0.095f)
            paint.shader = null
            paint.style = Paint.Style.STROKE
            // Stroke width scales with size: 2.1 px at size 300.
            paint.strokeWidth = size * 0.007f
            canvas.drawRect(rect, paint)
            val weekdayRect = RectF(center + size * 0.17f,
                center - size * 0.085f,
                center + size * 0.4f, center + size * 0.095f)
            canvas.drawRect(weekdayRect, paint)
            val monthRect = RectF(center - size * 0.13f,
                center - size * 0.085f,
                center - size * 0.53f, center + size * 0.095f)
            canvas.drawRect(monthRect, paint)
        }

        // Fill style so the glyph outlines from drawTextPath are filled rather than stroked.
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.color = settings.dateColor

        val calendar = Date()

        if (settings.showDate) {

            // Texts are centered vertically around the center line
            paint.textSize = 0.1f * size
            date = formatDate(settings.dateFormat(), "EE", calendar)
            // The CENTER alignment set at the top still holds, so each word sits at the middle of
            // its box: weekday at 0.28·size, day at 0.47, month at −0.33, against box midpoints
            // 0.285, 0.475 and −0.33. The baseline is center − (descent/2 + ascent)/2; with ascent
            // −28 and descent 7 it lands 12.25 below center.
            drawTextPath(canvas, date, center + size * 0.28f,
                center - (paint.descent() / 2f + paint.ascent()) / 2f, paint)

            date = formatDate(settings.dateFormat(), "dd", calendar)
            // Only the day digits go through ContextUtil.localize; weekday and month come straight
            // from the formatter.
            date = ContextUtil.localize(settings, date)
            drawTextPath(canvas, date, center + size * 0.47f,
                center - (paint.descent() / 2f + paint.ascent()) / 2f, paint)

            paint.textSize = 0.1f * size
            date = formatDate(settings.dateFormat(), "MMM", calendar)
            drawTextPath(canvas, date, center - size * 0.33f,
                center - (paint.descent() / 2f + paint.ascent()) / 2f, paint)
        }

        paint.color = settings.digitalClockColor

        if (settings.digitalClock) {
            // Read from the context parameter on each call, choosing HH (00–23) or hh (01–12).
            val is24HourFormat = DateFormat.is24HourFormat(context)
            val pattern = if (is24HourFormat) {
                "HH:mm"
            } else {
                "hh:mm"
            }

            date = formatDate(settings.dateFormat(), pattern, calendar)
            paint.textAlign = Paint.Align.CENTER
            paint.textSize = size * 0.15f
            // The time is centered with text 15% of size, its baseline 0.35·size below center.
            canvas.drawText(ContextUtil.localize(settings, date), center,
                center + size * 0.35f, paint)

            if (!is24HourFormat) {
                val amPm = formatDate(settings.dateFormat(), "a", calendar)
                // The width is measured at the 0.15·size text size before the shrink, so the AM/PM
                // marker starts at the right edge of the centered time, with its baseline
                // 0.045·size higher. The paint keeps LEFT alignment afterwards.
                val dx = paint.measureText(date)
                paint.textSize = size / 13f
                paint.textAlign = Paint.Align.LEFT
                canvas.drawText(amPm, center + dx / 2f,
                    center + size * 0.305f, paint)
            }
        }
    }

    /**
     * Draw the clock hands of the watchface to a given canvas by hour and minute
     *
     * @param size Generic values such as width, height or center
     * @param center Center X and Y
     * @param canvasSize Size used to scale the shadow and emboss effects
     * @param canvas Canvas instance
     * @param paint Paint instance
     */
    @Synchronized
    fun drawClockHands(size: Float, center: Float,
                      canvasSize: Int, canvas: Canvas, paint: Paint) {
        // Calendar.HOUR runs 0–11, and the minute fraction moves the hour hand smoothly: 3:30
        // gives hour 3.5, an hour angle of 105° and a minute angle of 180°. Seconds are ignored,
        // so the minute hand moves in whole-minute steps.
        val calendar = Calendar.getInstance()
        val minute = calendar.get(Calendar.MINUTE).toFloat()
        val hour = calendar.get(Calendar.HOUR) + minute / 60
        // Lengths are fractions of size: hour hand 0.64, minute hand 0.74, tails 0.2; widths are
        // 0.08 for the hour hand and 0.06 for the minute hand and hub.
        val minuteSize = size * 0.74f
        val hourHandWidth = size * 0.08f
        val handWidth = size * 0.06f
        // Shadow and emboss scale with canvasSize instead: at 400 the shadow radius is 2, the
        // offset 3.2 and the emboss blur 1.2.
        val shadowSize = 0.005f * canvasSize
        val shadowOffset = 0.008f * canvasSize
        val tailSize = size * 0.2f
        val matrix = Matrix()

        val mainPath = Path()
        val glowPath = Path()
        // One filter instance is shared by every hand and the hub.
        val emboss = EmbossMaskFilter(floatArrayOf(1f, 1f, 1f), 0.5f, 5f, canvasSize * 0.003f)
        buildHandPaths(mainPath, glowPath, center, center, size * 0.64f, hourHandWidth, size)
        val hourAngle = 360f * hour / 12f
        // The paths point to 12 o'clock, so a positive rotation about the center turns them
        // clockwise on screen to the time's angle.
        matrix.postRotate(hourAngle, center, center)
        mainPath.transform(matrix)
        glowPath.transform(matrix)
        // Draw order is hour hand, its tail, minute hand, its tail, then the hub, so later parts
        // cover earlier ones.
        drawHand(canvas, paint, mainPath, glowPath, settings.minuteHourColor, settings.glowColor,
            settings.showHandMarker, emboss, shadowSize, shadowOffset)

        if (settings.showTailHand) {
            // The tail uses the same style at tailSize and is rotated 180° further so it points
            // away from the hand; its glow is off.
            buildHandPaths(mainPath, glowPath, center, center, tailSize, hourHandWidth, size)
            // postRotate accumulates, so the matrix is reset before each new rotation; without it
            // the tail would turn by 2·hourAngle + 180°. The paths do not accumulate because
            // buildHandPaths resets them.
            matrix.reset()
            matrix.postRotate(hourAngle + 180f, center, center)
            mainPath.transform(matrix)
            glowPath.transform(matrix)
            drawHand(canvas, paint, mainPath, glowPath, settings.minuteHourColor,
                settings.glowColor, false, emboss, shadowSize, shadowOffset)
        }

        buildHandPaths(mainPath, glowPath, center, center, minuteSize, handWidth, size)

        matrix.reset()

        val minuteAngle = 360f * minute / 60f
        matrix.postRotate(minuteAngle, center, center)
        mainPath.transform(matrix)
        glowPath.transform(matrix)

        drawHand(canvas, paint, mainPath, glowPath, settings.minuteHourColor, settings.glowColor,
            settings.showHandMarker, emboss, shadowSize, shadowOffset)

        if (settings.showTailHand) {
            buildHandPaths(mainPath, glowPath, center, center,
                tailSize, handWidth, size)
            matrix.reset()
            matrix.postRotate(minuteAngle + 180f, center, center)
            mainPath.transform(matrix)
            glowPath.transform(matrix)
            drawHand(canvas, paint, mainPath, glowPath,
                settings.minuteHourColor, settings.glowColor, false, emboss, shadowSize, shadowOffset)
        }

        // The hub is a circle whose radius is the minute hand width; glowPath still holds the last
        // hand's glow, but showGlow is false so it is not drawn.
        mainPath.reset()
        mainPath.addCircle(center, center, handWidth, Path.Direction.CW)
        drawHand(canvas, paint, mainPath, glowPath, settings.minuteHourColor, Color.TRANSPARENT, false,
            emboss, shadowSize, shadowOffset)
    }

    /**
     * Draw a given text on the given canvas
     *
     * @param c Canvas instance
     * @param text Text to draw
     * @param x Source X-offset
     * @param y Source Y-offset
     * @param p Paint instance
     */
    @Synchronized
    fun drawTextPath(c: Canvas, text: String, x: Float, y: Float, p: Paint) {
        runCatching {
            val tracer = Path()
            // getTextPath uses p's text size, typeface and alignment, so x is the anchor that
            // alignment implies; drawing the path uses p's style, so FILL gives solid glyphs and
            // STROKE gives outlines. Any exception skips the text.
            p.getTextPath(text, 0, text.length, x, y, tracer)
            c.drawPath(tracer, p)
        }
    }

    /**
     * Formats the date with the given pattern
     * @param sdf Simple date format instance
     * @param fmt Localized pattern to apply
     * @param calendar Date to format
     */
    @Synchronized
    fun formatDate(sdf: SimpleDateFormat, fmt: String, calendar: Date): String {
        // The pattern is applied to the passed formatter itself, which keeps it after the call; a
        // localized pattern is read with the formatter's locale-specific pattern letters.
        sdf.applyLocalizedPattern(fmt)
        return sdf.format(calendar)
    }

}
