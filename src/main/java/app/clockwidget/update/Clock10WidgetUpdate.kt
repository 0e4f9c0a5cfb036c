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
import com.prilavex.analoggalaxyclock.widgets.Clock10Widget
import java.util.Calendar
import input.ClockGeometry

/**
 * Same pipeline as the other clocks, but the ids come from the ComponentName, so every placed
 * instance of this provider is refreshed.
 */
class Clock10WidgetUpdate(private val widget: Clock10Widget, private val context: Context, private val appWidgetManager: AppWidgetManager,
                          private val componentName: ComponentName) {
    suspend operator fun invoke() {
        runCatching {
            val clockSize = ClockGeometry.widgetSize(context)
            // Bitmaps are allocated only when faceBitmap is null and are shared by all instances;
            // a new widgetSize is ignored afterwards.
            if (Clock10Widget.faceBitmap == null) {
                Clock10Widget.faceBitmap = Bitmap.createBitmap(clockSize, clockSize, Bitmap.Config.ARGB_8888)
                Clock10Widget.handsBitmap = Bitmap.createBitmap(clockSize, clockSize, Bitmap.Config.ARGB_8888)
                Clock10Widget.canvas = Canvas(Clock10Widget.handsBitmap!!)
            }

            // The face bitmap is only redrawn when the minute has changed
            val cal = Calendar.getInstance()
            // MINUTE wraps 0 to 59; an update exactly one hour after the last matches and keeps
            // the old face.
            if (cal[Calendar.MINUTE] != Clock10Widget.settingsVersion) {
                Clock10Widget.settingsVersion = cal[Calendar.MINUTE]
                widget.commonRepository.clock10Renderer.drawDial(context, Clock10Widget.faceBitmap, clockSize)
            }

            Clock10Widget.let {
                // The hands bitmap is cleared each run so the face is recomposed onto
                // transparency, not on last run's frame.
                it.handsBitmap?.eraseColor(Color.TRANSPARENT)

                Clock10Widget.faceBitmap?.let { faceBitmap ->
                    widget.commonRepository.bitmapDrawer.drawBackground(Clock10Widget.canvas, Clock10Widget.faceBitmap, (faceBitmap.width / 2f), (faceBitmap.height / 2f))
                }

                // The overlay is drawn after the face so it ends up on top; the order of these two
                // steps matters.
                if (widget.commonRepository.widgetSettings.showSecond)
                    Clock10Widget.canvas?.let {
                        widget.commonRepository.clock10Renderer.drawHands(it, clockSize, (it.width / 2f), (it.height / 2f))
                    }

            }

        }

        // One runCatching per id keeps a failing instance from blocking the rest.
        appWidgetManager.getAppWidgetIds(componentName).forEach { appWidgetId ->
            runCatching {
                val remoteView = RemoteViews(context.packageName, R.layout.widget)

                val config = Intent().setClassName(context, "com.prilavex.analoggalaxyclock.ui.widgetconfig.WidgetConfig10Activity").apply {
                    action = "widget_setting_action"
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                }

                // The widget id is the request code, giving each instance its own PendingIntent
                // and extra.
                val openIntent = PendingIntent.getActivity(context, appWidgetId, config, ClockGeometry.pendingIntentFlags())
                remoteView.setImageViewBitmap(R.id.clock, Clock10Widget.handsBitmap)
                remoteView.setOnClickPendingIntent(R.id.clock, openIntent)

                appWidgetManager.updateAppWidget(appWidgetId, remoteView)
            }
        }

    }

}
