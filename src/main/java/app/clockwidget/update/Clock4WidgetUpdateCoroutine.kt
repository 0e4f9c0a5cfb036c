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
import com.prilavex.analoggalaxyclock.widgets.Clock4Widget
import input.ClockGeometry
import java.util.Calendar

/**
 * Redraws the clock bitmap and pushes it to every placed instance of this widget. The bitmaps and
 * canvas are held in Clock4Widget, so they persist across calls.
 */
class Clock4WidgetUpdateCoroutine(
    val widget: Clock4Widget,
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
            if (Clock4Widget.faceBitmap == null) {
                Clock4Widget.faceBitmap = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888)
                Clock4Widget.handsBitmap = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888)
                // Everything drawn on this canvas lands in handsBitmap, and handsBitmap is the
                // image sent to the widgets.
                Clock4Widget.canvas = Canvas(Clock4Widget.handsBitmap!!)
            }
            val c = Calendar.getInstance()
            // the face is only redrawn when the minute changes
            if (c[Calendar.MINUTE] != Clock4Widget.settingsVersion) {
                // The last drawn minute (0..59) is stored here. The next minute change therefore
                // triggers exactly one more face draw.
                Clock4Widget.settingsVersion = c[Calendar.MINUTE]
                widget.commonRepository.clock4Drawer.drawFace(context, Clock4Widget.faceBitmap, s)
            }
            // Clears the previous frame. Without this, the new hands would be drawn over the old
            // ones.
            Clock4Widget.handsBitmap?.eraseColor(Color.TRANSPARENT)
            Clock4Widget.faceBitmap?.let {
                // Composites the cached face into handsBitmap around its centre. For s = 400, the
                // centre is (200f, 200f).
                widget.commonRepository.backgroundDrawer.drawBackground(Clock4Widget.canvas, Clock4Widget.faceBitmap, (it.width / 2f), (it.height / 2f))
            }
            if (widget.commonRepository.settings.showSecond) {
                Clock4Widget.canvas?.let { widget.commonRepository.clock4Drawer.drawSecondHand(it, s, it.width / 2f, it.height / 2f) }
            }
        }
        // Each widget id is wrapped separately, so one failing update does not skip the remaining
        // ids.
        for (appWidgetId in appWidgetManager.getAppWidgetIds(componentName)) runCatching {
            val intent = Intent().setClassName(context, "com.prilavex.analoggalaxyclock.ui.widgetconfig.WidgetConfig4Activity")
            intent.action = "widget_setting_action"
            // The extra tells the config screen which widget instance was tapped.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            val pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, ClockGeometry.pendingIntentFlags())

            RemoteViews(context.packageName, R.layout.widget).apply {
                setImageViewBitmap(R.id.clock, Clock4Widget.handsBitmap)
                setOnClickPendingIntent(R.id.clock, pendingIntent)
                appWidgetManager.updateAppWidget(appWidgetId, this)
            }
        }
    }
}
