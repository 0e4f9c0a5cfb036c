package com.prilavex.analoggalaxyclock.widgets

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import app.clockwidget.update.ClockBase9
import app.clockwidget.update.Clock9RomanWidgetUpdate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import repository.CommonRepository
import settings.SettingsEvents

/**
 * Roman Clock Widget
 */
class Clock9RomanWidget : ClockBase9() {

    /**
     * Companion fields are shared by every instance, so the throttle timestamp and drawing state
     * persist between receiver instances.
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
        var subscriber: Clock9RomanWidget? = null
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
                // Set after the check, so only accepted broadcasts restart the window. At 0, 900 and 1000
                // ms, 900 is dropped and 1000 runs, since 1000 - 0 is not under 1000.
                lastUpdateTime = SystemClock.elapsedRealtime()
                if (context != null) {
                    // The object registered by an earlier update gives way to this one.
                    subscriber?.let { EventBus.getDefault().unregister(it) }
                    subscriber = this
                    // Checked first because EventBus throws on a second registration of the same
                    // subscriber.
                    if (!EventBus.getDefault().isRegistered(this)) {
                        EventBus.getDefault().register(this)
                    }
                    val thisWidget = ComponentName(context, Clock9RomanWidget::class.java)
                    val appWidgetManager = AppWidgetManager.getInstance(context)
                    val widgetIds = appWidgetManager.getAppWidgetIds(thisWidget)

                    // With zero placed widgets of this class, no update job starts.
                    if (widgetIds.isNotEmpty()) {
                        updateJob = scope.launch(
                            block = Clock9RomanWidgetUpdate(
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
        // lastMinute returns to -1 on any setting change, matching its starting value.
        lastMinute = -1
    }
}
