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
import com.prilavex.analoggalaxyclock.widgets.Clock11Widget
import java.util.Calendar
import input.ClockGeometry

/**
 * Composes one shared bitmap and sends it to every instance registered for componentName.
 */
class Clock11WidgetUpdate(private val widget: Clock11Widget, private val context: Context, private val appWidgetManager: AppWidgetManager,
                          private val componentName: ComponentName) {
    suspend operator fun invoke() {
        runCatching {
            val clockSize = ClockGeometry.widgetSize(context)
            // Allocation happens once, while faceBitmap is null; later calls reuse these bitmaps
            // even if widgetSize changes.
            if (Clock11Widget.faceBitmap == null) {
                Clock11Widget.faceBitmap = Bitmap.createBitmap(clockSize, clockSize, Bitmap.Config.ARGB_8888)
                Clock11Widget.handsBitmap = Bitmap.createBitmap(clockSize, clockSize, Bitmap.Config.ARGB_8888)
                Clock11Widget.canvas = Canvas(Clock11Widget.handsBitmap!!)
            }

            // The face bitmap is only redrawn when the minute has changed
            val cal = Calendar.getInstance()
            // Minute alone is compared (0 to 59), so a run one hour later at the same minute skips
            // redrawing the face.
            if (cal[Calendar.MINUTE] != Clock11Widget.settingsVersion) {
                Clock11Widget.settingsVersion = cal[Calendar.MINUTE]
                widget.commonRepository.clock11Renderer.drawDial(context, Clock11Widget.faceBitmap, clockSize)
            }
            Clock11Widget.let {
                // Cleared first so face and overlay are drawn onto a blank bitmap each time.
                it.handsBitmap?.eraseColor(Color.TRANSPARENT)

                Clock11Widget.faceBitmap?.let { faceBitmap ->
                    widget.commonRepository.bitmapDrawer.drawBackground(Clock11Widget.canvas, Clock11Widget.faceBitmap, (faceBitmap.width / 2f), (faceBitmap.height / 2f))
                }

                // The overlay goes after the face so it paints over it.
                if (widget.commonRepository.widgetSettings.showSecond)
                    Clock11Widget.canvas?.let {
                        widget.commonRepository.clock11Renderer.drawHands(it, clockSize, (it.width / 2f), (it.height / 2f))
                    }

            }

        }

        // Each instance is updated inside its own runCatching, so one failure does not skip the
        // others.
        appWidgetManager.getAppWidgetIds(componentName).forEach { appWidgetId ->
            runCatching {
                val remoteView = RemoteViews(context.packageName, R.layout.widget)

                val config = Intent().setClassName(context, "com.prilavex.analoggalaxyclock.ui.widgetconfig.WidgetConfig11Activity").apply {
                    action = "widget_setting_action"
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                }

                // appWidgetId as request code keeps the PendingIntents of different instances
                // apart.
                val openIntent = PendingIntent.getActivity(context, appWidgetId, config, ClockGeometry.pendingIntentFlags())
                remoteView.setImageViewBitmap(R.id.clock, Clock11Widget.handsBitmap)
                remoteView.setOnClickPendingIntent(R.id.clock, openIntent)

                appWidgetManager.updateAppWidget(appWidgetId, remoteView)
            }
        }

    }

}
