/*
 * Builds the frame for the minimal clock widget in bitmaps stored statically on
 * Clock8MinimalWidget and sends it to every placed instance. The face is painted into clockBitmap
 * at most once per minute. Every call then clears widgetBitmap, stamps the cached face onto it
 * through widgetCanvas and, if enabled, draws a second hand. Finally it attaches the composite and
 * a settings tap target to each widget id. Drawing and each per-widget update fail independently,
 * because each is caught by its own runCatching.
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
import com.prilavex.analoggalaxyclock.ui.widgetconfig.WidgetConfig8MinimalActivity
import com.prilavex.analoggalaxyclock.widgets.Clock8MinimalWidget
import kotlinx.coroutines.CoroutineScope
import input.ClockGeometry
import java.util.Calendar

class Clock8MinimalWidgetUpdate(
    private val widget: Clock8MinimalWidget,
    private val context: Context,
    private val appWidgetManager: AppWidgetManager,
    private val componentName: ComponentName
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        runCatching {
            val size = ClockGeometry.widgetSize(context)
            // The null check on clockBitmap alone gates creation of all three shared objects,
            // which keep their first size for later calls.
            if (Clock8MinimalWidget.clockBitmap == null) {
                Clock8MinimalWidget.clockBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                Clock8MinimalWidget.widgetBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                Clock8MinimalWidget.widgetCanvas = Canvas(Clock8MinimalWidget.widgetBitmap!!)
            }
            val calendar = Calendar.getInstance()
            val minute = calendar[Calendar.MINUTE]
            // The clock bitmap is only redrawn once per minute
            if (minute != Clock8MinimalWidget.lastMinute) {
                Clock8MinimalWidget.lastMinute = minute
                widget.commonRepository.clock8MinimalRenderer.drawFace(context, Clock8MinimalWidget.clockBitmap, size)
            }
            // The composite is reused across calls, so it must be wiped first or old second-hand
            // positions would accumulate.
            Clock8MinimalWidget.widgetBitmap?.eraseColor(Color.TRANSPARENT)
            // Centring uses half the bitmap's width and height, e.g. 150f, 150f for size 300.
            Clock8MinimalWidget.clockBitmap?.let { bitmap ->
                widget.commonRepository.centeredBitmapDrawer.drawBackground(
                    Clock8MinimalWidget.widgetCanvas,
                    bitmap,
                    bitmap.width / 2f,
                    bitmap.height / 2f
                )
            }
            // The second hand is drawn only when the user preference allows it.
            if (widget.commonRepository.preferences.showSecond) {
                Clock8MinimalWidget.widgetCanvas?.let { canvas ->
                    widget.commonRepository.clock8MinimalRenderer.drawSecondHand(
                        canvas,
                        size,
                        canvas.width / 2f,
                        canvas.height / 2f
                    )
                }
            }
        }

        for (widgetId in appWidgetManager.getAppWidgetIds(componentName)) {
            runCatching {
                // The extra carries the widget id so the settings screen knows which instance was
                // tapped.
                val intent = Intent(context, WidgetConfig8MinimalActivity::class.java).apply {
                    action = "widget_setting_action"
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                }
                // A request code per widget keeps each widget's own id in its PendingIntent
                val pendingIntent = PendingIntent.getActivity(context, widgetId, intent, ClockGeometry.pendingIntentFlags())
                val view = RemoteViews(context.packageName, R.layout.widget).apply {
                    setImageViewBitmap(R.id.clock, Clock8MinimalWidget.widgetBitmap)
                    setOnClickPendingIntent(R.id.clock, pendingIntent)
                }
                appWidgetManager.updateAppWidget(widgetId, view)
            }
        }
    }
}
