package app.clockwidget.update

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.widget.RemoteViews
import com.prilavex.analoggalaxyclock.R
import com.prilavex.analoggalaxyclock.widgets.Clock0Widget
import java.util.Calendar
import input.ClockGeometry

/**
 * Renders one shared image into the companion's static bitmaps and pushes it to every id in
 * widgetIds; all instances show the same picture.
 */
class Clock0WidgetUpdate(private val widget: Clock0Widget, private val context: Context, private val widgetIds: IntArray, private val appWidgetManager: AppWidgetManager) {
    suspend operator fun invoke() {
        // Any drawing failure is swallowed here and the loop still sends whatever handsBitmap
        // holds, possibly null.
        runCatching {
            val clockSize = ClockGeometry.widgetSize(context)
            // The bitmaps and canvas are created once and reused; a later size change from
            // widgetSize is not applied while faceBitmap is set.
            if (Clock0Widget.faceBitmap == null) {
                Clock0Widget.faceBitmap = Bitmap.createBitmap(clockSize, clockSize, Bitmap.Config.ARGB_8888)
                Clock0Widget.handsBitmap = Bitmap.createBitmap(clockSize, clockSize, Bitmap.Config.ARGB_8888)
                Clock0Widget.canvas = Canvas(Clock0Widget.handsBitmap!!)
            }

            // The face bitmap is only redrawn when the minute has changed
            val cal = Calendar.getInstance()
            // MINUTE is 0 to 59, so a run at 10:05 after one at 09:05 matches and skips the face
            // redraw.
            if (cal[Calendar.MINUTE] != Clock0Widget.settingsVersion) {
                Clock0Widget.settingsVersion = cal[Calendar.MINUTE]
                widget.commonRepository.clock0Renderer.drawDial(context, Clock0Widget.faceBitmap, clockSize)
            }

            Clock0Widget.let {
                // Clears last run's output so the face and overlay are composed onto an empty
                // bitmap instead of on top of old hands.
                it.handsBitmap?.eraseColor(Color.TRANSPARENT)

                Clock0Widget.faceBitmap?.let { faceBitmap ->
                    widget.commonRepository.bitmapDrawer.drawBackground(Clock0Widget.canvas, Clock0Widget.faceBitmap, (faceBitmap.width / 2f), (faceBitmap.height / 2f))
                }

                if (widget.commonRepository.widgetSettings.showSecond)
                    Clock0Widget.canvas?.let {
                        widget.commonRepository.clock0Renderer.drawHands(it, clockSize, (it.width / 2f), (it.height / 2f))
                    }

            }

        }

        // Each id gets its own runCatching, so a failure on one id does not stop the others from
        // updating.
        for (appWidgetId in widgetIds) {
            runCatching {
                val remoteView = RemoteViews(context.packageName, R.layout.widget)

                val config = Intent().setClassName(context, "com.prilavex.analoggalaxyclock.ui.widgetconfig.WidgetConfig0Activity").apply {
                    action = "widget_setting_action"
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                }

                // Using appWidgetId as the request code keeps one PendingIntent per widget, so
                // each tap opens settings for its own id.
                val openIntent = PendingIntent.getActivity(context, appWidgetId, config, ClockGeometry.pendingIntentFlags())
                remoteView.setImageViewBitmap(R.id.clock, Clock0Widget.handsBitmap)
                remoteView.setOnClickPendingIntent(R.id.clock, openIntent)

                appWidgetManager.updateAppWidget(appWidgetId, remoteView)
            }
        }

    }
}
