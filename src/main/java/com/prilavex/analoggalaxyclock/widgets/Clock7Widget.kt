package com.prilavex.analoggalaxyclock.widgets

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import app.clockwidget.update.Clock7WidgetUpdate
import app.clockwidget.update.ClockBase7
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import repository.CommonRepository
import settings.SettingsEvents

class Clock7Widget : ClockBase7() {

    /**
     * Kept in the companion, so every instance of this class reads and writes the same bitmaps,
     * canvas, minute and timestamp.
     */
    companion object {
        @JvmField
        var clockBitmap: Bitmap? = null
        @JvmField
        var widgetBitmap: Bitmap? = null
        @JvmField
        var widgetCanvas: Canvas? = null
        @JvmField
        var lastMinute = -1
        @JvmField
        var lastUpdateTime = 0L

        /**
         * Android makes a new receiver object for every broadcast: the one registered for setting
         * changes and the last update job are kept here, so a later broadcast reaches them.
         */
        @JvmField
        var subscriber: Clock7Widget? = null
        @JvmField
        var updateJob: Job? = null
    }

    @JvmField
    val scope = CoroutineScope(Dispatchers.Default)

    lateinit var commonRepository: CommonRepository

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        when (intent?.action) {
            AppWidgetManager.ACTION_APPWIDGET_UPDATE -> {
                // Ignore broadcasts arriving within a second of the last handled one
                if (SystemClock.elapsedRealtime() - lastUpdateTime < 1000) {
                    return
                }
                // Stamped only after the check passes, so dropped broadcasts never extend the window. For
                // broadcasts at 0, 600 and 1200 ms, the 600 one is ignored and the 1200 one is handled.
                lastUpdateTime = SystemClock.elapsedRealtime()
                if (context != null) {
                    // The object registered by an earlier update gives way to this one.
                    subscriber?.let { EventBus.getDefault().unregister(it) }
                    subscriber = this
                    // EventBus throws if the same subscriber registers twice, so registration is
                    // checked first.
                    if (!EventBus.getDefault().isRegistered(this)) {
                        EventBus.getDefault().register(this)
                    }
                    val thisWidget = ComponentName(context, Clock7Widget::class.java)
                    val appWidgetManager = AppWidgetManager.getInstance(context)
                    val widgetIds = appWidgetManager.getAppWidgetIds(thisWidget)

                    // No job is launched when no widget of this class is placed.
                    if (widgetIds.isNotEmpty()) {
                        updateJob = scope.launch(
                            block = Clock7WidgetUpdate(
                                this,
                                context,
                                appWidgetManager,
                                thisWidget
                            )
                        )
                    }
                }
            }

            AppWidgetManager.ACTION_APPWIDGET_DELETED -> {
                subscriber?.let { EventBus.getDefault().unregister(it) }
                subscriber = null
                updateJob?.cancel()
            }
        }
    }

    @Subscribe
    fun updateSetting(changeEvent: SettingsEvents.SettingChanged){
        // Any SettingChanged event resets lastMinute to its initial -1, whichever setting changed.
        lastMinute = -1
    }
}
