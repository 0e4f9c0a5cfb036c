/*
 * Renders a clock widget frame into bitmaps kept as shared state on Clock7Widget and pushes it to
 * every placed instance. The dial is painted into clockBitmap only when the minute changes. Each
 * call then copies it onto a cleared widgetBitmap through widgetCanvas, optionally adds hands, and
 * sends the composite to each widget id in a RemoteViews. Drawing and each widget's push are
 * wrapped in separate runCatching blocks, so a failure in one instance does not stop the others.
 */
package app.clockwidget.update

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.widget.RemoteViews
import com.prilavex.analoggalaxyclock.R
import com.prilavex.analoggalaxyclock.ui.widgetconfig.WidgetConfig7Activity
import com.prilavex.analoggalaxyclock.widgets.Clock7Widget
import kotlinx.coroutines.CoroutineScope
import input.ClockGeometry
import java.util.Calendar

class Clock7WidgetUpdate(
    private val widget: Clock7Widget,
    private val context: Context,
    private val appWidgetManager: AppWidgetManager,
    private val componentName: ComponentName
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        runCatching {
            val size = ClockGeometry.widgetSize(context)
            // All three buffers are allocated together, at the size from the first call, and are
            // reused on later calls; widgetCanvas draws into widgetBitmap, not into clockBitmap.
            if (Clock7Widget.clockBitmap == null) {
                Clock7Widget.clockBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                Clock7Widget.widgetBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                Clock7Widget.widgetCanvas = Canvas(Clock7Widget.widgetBitmap!!)
            }
            val calendar = Calendar.getInstance()
            val minute = calendar[Calendar.MINUTE]
            // The clock bitmap is only redrawn once per minute
            if (minute != Clock7Widget.lastMinute) {
                Clock7Widget.lastMinute = minute
                widget.commonRepository.clock7Renderer.drawDial(context, Clock7Widget.clockBitmap, size)
            }
            // Clearing the reused composite removes the previous frame's hands before the cached
            // dial is laid down again.
            Clock7Widget.widgetBitmap?.eraseColor(Color.TRANSPARENT)
            // The centre is half the bitmap's size, e.g. 200f, 200f for a 400-pixel bitmap.
            Clock7Widget.clockBitmap?.let { bitmap ->
                widget.commonRepository.centeredBitmapDrawer.drawBackground(Clock7Widget.widgetCanvas, bitmap, bitmap.width / 2f, bitmap.height / 2f)
            }
            // Hands go on top of the dial only while the showSecond preference is set; otherwise
            // the widget shows the cached dial alone.
            if (widget.commonRepository.preferences.showSecond) {
                Clock7Widget.widgetCanvas?.let { canvas ->
                    widget.commonRepository.clock7Renderer.drawHands(
                        canvas,
                        size,
                        canvas.width / 2f,
                        canvas.height / 2f
                    )
                }
            }
        }

        // Every instance gets the same bitmap, and this loop still runs if the drawing block above
        // threw.
        for (widgetId in appWidgetManager.getAppWidgetIds(componentName)) {
            runCatching {
                val intent = Intent(context, WidgetConfig7Activity::class.java).apply {
                    action = "widget_setting_action"
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                }
                // A request code per widget keeps each widget's own id in its PendingIntent
                val pendingIntent = PendingIntent.getActivity(context, widgetId, intent, ClockGeometry.pendingIntentFlags())
                val view = RemoteViews(context.packageName, R.layout.widget).apply {
                    setImageViewBitmap(R.id.clock, Clock7Widget.widgetBitmap)
                    setOnClickPendingIntent(R.id.clock, pendingIntent)
                }
                appWidgetManager.updateAppWidget(widgetId, view)
            }
        }
    }
}
