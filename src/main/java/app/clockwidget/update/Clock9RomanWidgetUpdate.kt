/*
 * Produces the Roman-numeral clock widget image using bitmaps held on Clock9RomanWidget and
 * publishes it to every placed widget of this provider. The dial is repainted into clockBitmap
 * only when the calendar minute differs from lastMinute. Each call rebuilds widgetBitmap by
 * erasing it, stamping the dial through widgetCanvas and drawing hands when showSecond is on. It
 * then sends the same bitmap, with a tap intent for the settings screen, to each widget id. Errors
 * are swallowed per stage by runCatching.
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
import com.prilavex.analoggalaxyclock.ui.widgetconfig.WidgetConfig9RomanActivity
import com.prilavex.analoggalaxyclock.widgets.Clock9RomanWidget
import kotlinx.coroutines.CoroutineScope
import input.ClockGeometry
import java.util.Calendar

class Clock9RomanWidgetUpdate(
    private val widget: Clock9RomanWidget,
    private val context: Context,
    private val appWidgetManager: AppWidgetManager,
    private val componentName: ComponentName
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        runCatching {
            val size = ClockGeometry.widgetSize(context)
            // All three shared objects are created together on first use, at the size returned by
            // that first call.
            if (Clock9RomanWidget.clockBitmap == null) {
                Clock9RomanWidget.clockBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                Clock9RomanWidget.widgetBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                Clock9RomanWidget.widgetCanvas = Canvas(Clock9RomanWidget.widgetBitmap!!)
            }
            val calendar = Calendar.getInstance()
            val minute = calendar[Calendar.MINUTE]
            // The clock bitmap is only redrawn once per minute
            if (minute != Clock9RomanWidget.lastMinute) {
                Clock9RomanWidget.lastMinute = minute
                // The renderer receives the bitmap and size; the result is reused by later calls
                // within the same minute.
                widget.commonRepository.clock9RomanRenderer.drawDial(context, Clock9RomanWidget.clockBitmap, size)
            }
            // The erase is needed because widgetCanvas keeps drawing into the same bitmap, so
            // earlier hands would otherwise remain.
            Clock9RomanWidget.widgetBitmap?.eraseColor(Color.TRANSPARENT)
            Clock9RomanWidget.clockBitmap?.let { bitmap ->
                widget.commonRepository.centeredBitmapDrawer.drawBackground(Clock9RomanWidget.widgetCanvas, bitmap, bitmap.width / 2f, bitmap.height / 2f)
            }
            // When showSecond is off, only the cached dial is shown and no hands are drawn on this
            // call.
            if (widget.commonRepository.preferences.showSecond) {
                Clock9RomanWidget.widgetCanvas?.let { canvas ->
                    widget.commonRepository.clock9RomanRenderer.drawHands(
                        canvas,
                        size,
                        canvas.width / 2f,
                        canvas.height / 2f
                    )
                }
            }
        }

        // An id that fails here is skipped; the remaining ids still receive the update.
        for (widgetId in appWidgetManager.getAppWidgetIds(componentName)) {
            runCatching {
                val intent = Intent(context, WidgetConfig9RomanActivity::class.java).apply {
                    action = "widget_setting_action"
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                }
                // A request code per widget keeps each widget's own id in its PendingIntent
                val pendingIntent = PendingIntent.getActivity(context, widgetId, intent, ClockGeometry.pendingIntentFlags())
                val view = RemoteViews(context.packageName, R.layout.widget).apply {
                    setImageViewBitmap(R.id.clock, Clock9RomanWidget.widgetBitmap)
                    setOnClickPendingIntent(R.id.clock, pendingIntent)
                }
                appWidgetManager.updateAppWidget(widgetId, view)
            }
        }
    }
}
