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
import com.prilavex.analoggalaxyclock.widgets.Clock2DigitalWidget
import java.util.Calendar
import input.ClockGeometry

/**
 * Unlike the analog clocks, the whole composite is rebuilt only on a minute change; other runs
 * resend the existing handsBitmap.
 */
class Clock2DigitalWidgetUpdate(private val widget: Clock2DigitalWidget, private val context: Context, private val appWidgetManager: AppWidgetManager,
                                private val componentName: ComponentName) {
    suspend operator fun invoke() {
        runCatching {
            val clockSize = ClockGeometry.widgetSize(context)
            // Allocated once while faceBitmap is null; the size is then fixed for later runs.
            if (Clock2DigitalWidget.faceBitmap == null) {
                Clock2DigitalWidget.faceBitmap = Bitmap.createBitmap(clockSize, clockSize, Bitmap.Config.ARGB_8888)
                Clock2DigitalWidget.handsBitmap = Bitmap.createBitmap(clockSize, clockSize, Bitmap.Config.ARGB_8888)
                Clock2DigitalWidget.canvas = Canvas(Clock2DigitalWidget.handsBitmap!!)
            }

            // The clock is only redrawn when the minute has changed
            val cal = Calendar.getInstance()
            // Minute values 0 to 59 repeat hourly, so a run exactly an hour later keeps the old
            // image.
            if (cal[Calendar.MINUTE] != Clock2DigitalWidget.settingsVersion) {
                Clock2DigitalWidget.settingsVersion = cal[Calendar.MINUTE]
                widget.commonRepository.clock2DigitalRenderer.drawFace(context, Clock2DigitalWidget.faceBitmap, clockSize)

                // Cleared inside the minute check, so between minute changes the previous
                // composite is kept and sent unchanged.
                Clock2DigitalWidget.handsBitmap?.eraseColor(Color.TRANSPARENT)
                Clock2DigitalWidget.faceBitmap?.let { faceBitmap ->
                    widget.commonRepository.bitmapDrawer.drawBackground(Clock2DigitalWidget.canvas, Clock2DigitalWidget.faceBitmap, (faceBitmap.width / 2f), (faceBitmap.height / 2f))
                }
            }


        }

        // Failures are caught per id so one instance cannot stop the others.
        appWidgetManager.getAppWidgetIds(componentName).forEach { appWidgetId ->
            runCatching {
                val remoteView = RemoteViews(context.packageName, R.layout.widget)

                val config = Intent().setClassName(context, "com.prilavex.analoggalaxyclock.ui.widgetconfig.WidgetConfig2DigitalActivity").apply {
                    action = "widget_setting_action"
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                }

                // Using the widget id as request code gives each instance its own PendingIntent.
                val openIntent = PendingIntent.getActivity(context, appWidgetId, config, ClockGeometry.pendingIntentFlags())
                remoteView.setImageViewBitmap(R.id.clock, Clock2DigitalWidget.handsBitmap)
                remoteView.setOnClickPendingIntent(R.id.clock, openIntent)

                appWidgetManager.updateAppWidget(appWidgetId, remoteView)
            }
        }

    }

}
