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
import com.prilavex.analoggalaxyclock.widgets.Clock3Widget
import input.ClockGeometry
import java.util.Calendar

/**
 * Redraws the clock bitmap and pushes it to every placed instance of this widget. The bitmaps and
 * canvas are held in Clock3Widget, so they persist across calls.
 */
class Clock3WidgetUpdateCoroutine(
    val widget: Clock3Widget,
    val context: Context,
    val appWidgetManager: AppWidgetManager,
    val componentName: ComponentName,
) {

    suspend operator fun invoke() {
        // Any failure while drawing is swallowed, so the loop below still runs and pushes whatever
        // the shared bitmap currently holds.
        runCatching {
            val s = ClockGeometry.widgetSize(context)
            // The bitmaps are allocated only once, when the face bitmap is still null. Both are
            // square, s by s.
            if (Clock3Widget.faceBitmap == null) {
                Clock3Widget.faceBitmap = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888)
                Clock3Widget.handsBitmap = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888)
                // Everything drawn on this canvas lands in handsBitmap, and handsBitmap is the
                // image sent to the widgets.
                Clock3Widget.canvas = Canvas(Clock3Widget.handsBitmap!!)
            }
            val c = Calendar.getInstance()
            // the face is only redrawn when the minute changes
            if (c[Calendar.MINUTE] != Clock3Widget.settingsVersion) {
                // The last drawn minute (0..59) is stored here. The next minute change therefore
                // triggers exactly one more face draw.
                Clock3Widget.settingsVersion = c[Calendar.MINUTE]
                widget.commonRepository.clock3Drawer.drawFace(context, Clock3Widget.faceBitmap, s)
            }
            // Clears the previous frame. Without this, the new hands would be drawn over the old
            // ones.
            Clock3Widget.handsBitmap?.eraseColor(Color.TRANSPARENT)
            Clock3Widget.faceBitmap?.let {
                // Composites the cached face into handsBitmap around its centre. For s = 400, the
                // centre is (200f, 200f).
                widget.commonRepository.backgroundDrawer.drawBackground(Clock3Widget.canvas, Clock3Widget.faceBitmap, (it.width / 2f), (it.height / 2f))
            }
            if (widget.commonRepository.settings.showSecond) {
                Clock3Widget.canvas?.let { widget.commonRepository.clock3Drawer.drawSecondHand(it, s, it.width / 2f, it.height / 2f) }
            }
        }
        // Each widget id is wrapped separately, so one failing update does not skip the remaining
        // ids.
        for (appWidgetId in appWidgetManager.getAppWidgetIds(componentName)) runCatching {
            val intent = Intent().setClassName(context, "com.prilavex.analoggalaxyclock.ui.widgetconfig.WidgetConfig3Activity")
            intent.action = "widget_setting_action"
            // The extra tells the config screen which widget instance was tapped.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            val pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, ClockGeometry.pendingIntentFlags())

            RemoteViews(context.packageName, R.layout.widget).apply {
                setImageViewBitmap(R.id.clock, Clock3Widget.handsBitmap)
                setOnClickPendingIntent(R.id.clock, pendingIntent)
                appWidgetManager.updateAppWidget(appWidgetId, this)
            }
        }
    }
}
