package viewmodels

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import app.watch.CenterRenderer
import app.watch.Clock2DigitalRenderer
import app.watch.Clock3Renderer
import app.watch.Clock4Renderer
import app.watch.Clock8MinimalRenderer
import config.ClockSettings
import input.ClockGeometry
import utils.ClockUtil

// The names the clock view models call for what the faces, the compositor and the settings hold
// under other names: a dial is drawn by drawFace, the seconds by drawSecondHand, the seconds
// setting is showSecond, and a preview bitmap is the clock size.

internal fun ClockGeometry.scaledSize(side: Int, settings: ClockSettings) = dialSize(side, settings)
/**
 * The preview uses the full clock size, not a dial scaled to a side.
 */
internal fun ClockGeometry.iconSize(app: Application) = clockSize(app)

/**
 * Faces and hands both go through drawBackground, each bitmap centred on (cx, cy), so both need
 * the same centre.
 */
internal fun ClockUtil.drawFace(canvas: Canvas?, bitmap: Bitmap?, cx: Float, cy: Float) = drawBackground(canvas, bitmap, cx, cy)
internal fun ClockUtil.drawHands(canvas: Canvas?, bitmap: Bitmap?, cx: Float, cy: Float) = drawBackground(canvas, bitmap, cx, cy)

/**
 * Both flags read showSecond: turning seconds off also makes showHands false.
 */
internal val ClockSettings.showHands get() = showSecond
internal val ClockSettings.hasSecondHand get() = showSecond

/**
 * drawDial forwards to drawFace and drawHands to drawSecondHand, with the arguments in the same
 * order.
 */
internal fun CenterRenderer.drawDial(context: Context, bitmap: Bitmap?, size: Int) = drawFace(context, bitmap, size)
internal fun CenterRenderer.drawHands(canvas: Canvas?, size: Int, cx: Float, cy: Float) = drawSecondHand(canvas, size, cx, cy)
/**
 * Clock2Digital gets no drawHands alias; only its dial is forwarded.
 */
internal fun Clock2DigitalRenderer.drawDial(context: Context, bitmap: Bitmap?, size: Int) = drawFace(context, bitmap, size)
internal fun Clock3Renderer.drawDial(context: Context, bitmap: Bitmap?, size: Int) = drawFace(context, bitmap, size)
internal fun Clock3Renderer.drawHands(canvas: Canvas?, size: Int, cx: Float, cy: Float) = drawSecondHand(canvas, size, cx, cy)
internal fun Clock4Renderer.drawDial(context: Context, bitmap: Bitmap?, size: Int) = drawFace(context, bitmap, size)
internal fun Clock4Renderer.drawHands(canvas: Canvas?, size: Int, cx: Float, cy: Float) = drawSecondHand(canvas, size, cx, cy)
internal fun Clock8MinimalRenderer.drawDial(context: Context, bitmap: Bitmap?, size: Int) = drawFace(context, bitmap, size)
internal fun Clock8MinimalRenderer.drawHands(canvas: Canvas?, size: Int, cx: Float, cy: Float) = drawSecondHand(canvas, size, cx, cy)
