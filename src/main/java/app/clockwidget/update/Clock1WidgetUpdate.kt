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
import com.prilavex.analoggalaxyclock.widgets.Clock1Widget
import java.util.Calendar
import input.ClockGeometry

/**
 * Draws a single shared image into the static bitmaps and pushes it to every instance of
 * componentName.
 */
class Clock1WidgetUpdate(private val widget: Clock1Widget,private val context: Context, private val appWidgetManager: AppWidgetManager, private val componentName: ComponentName) {
    suspend operator fun invoke() {
        runCatching {
            val clockSize = ClockGeometry.widgetSize(context)
            // Created once while faceBitmap is null; later size changes from widgetSize are not
            // picked up.
            if (Clock1Widget.faceBitmap == null) {
                Clock1Widget.faceBitmap = Bitmap.createBitmap(clockSize, clockSize, Bitmap.Config.ARGB_8888)
                Clock1Widget.handsBitmap = Bitmap.createBitmap(clockSize, clockSize, Bitmap.Config.ARGB_8888)
                Clock1Widget.canvas = Canvas(Clock1Widget.handsBitmap!!)
            }

            // The face bitmap is only redrawn when the minute has changed
            val cal = Calendar.getInstance()
            // Only the minute field (0 to 59) is compared; exactly one hour apart looks unchanged
            // and skips the face redraw.
            if (cal[Calendar.MINUTE] != Clock1Widget.settingsVersion) {
                Clock1Widget.settingsVersion = cal[Calendar.MINUTE]
                widget.commonRepository.clock1Renderer.drawFace(context, Clock1Widget.faceBitmap, clockSize)
            }

            Clock1Widget.let {
                // Clearing first stops old hands showing under the newly composed frame.
                it.handsBitmap?.eraseColor(Color.TRANSPARENT)

                Clock1Widget.faceBitmap?.let { faceBitmap ->
                    widget.commonRepository.bitmapDrawer.drawBackground(Clock1Widget.canvas, Clock1Widget.faceBitmap, (faceBitmap.width / 2f), (faceBitmap.height / 2f))
                }

                // Drawn after the face so the overlay sits on top.
                if (widget.commonRepository.widgetSettings.showSecond)
                    Clock1Widget.canvas?.let {
                        widget.commonRepository.clock1Renderer.drawSecondHand(it, clockSize, (it.width / 2f), (it.height / 2f))
                    }

            }

        }

        // A per-id runCatching lets the remaining instances update if one throws.
        appWidgetManager.getAppWidgetIds(componentName).forEach { appWidgetId ->
            runCatching {
                val remoteView = RemoteViews(context.packageName, R.layout.widget)

                val config = Intent().setClassName(context, "com.prilavex.analoggalaxyclock.ui.widgetconfig.WidgetConfig1Activity").apply {
                    action = "widget_setting_action"
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                }

                // Request code per widget id keeps each instance's settings intent separate.
                val openIntent = PendingIntent.getActivity(context, appWidgetId, config, ClockGeometry.pendingIntentFlags())
                remoteView.setImageViewBitmap(R.id.clock, Clock1Widget.handsBitmap)
                remoteView.setOnClickPendingIntent(R.id.clock, openIntent)

                appWidgetManager.updateAppWidget(appWidgetId, remoteView)
            }
        }

    }

}
