package com.prilavex.analoggalaxyclock.widgets

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import app.clockwidget.update.Clock8MinimalWidgetUpdate
import app.clockwidget.update.ClockBase8
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import repository.CommonRepository
import settings.SettingsEvents

/**
 * Minimal Clock Widget
 */
class Clock8MinimalWidget : ClockBase8() {

    /**
     * Shared by all instances, so the one-second throttle and cached drawing state hold across
     * broadcasts.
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
        var subscriber: Clock8MinimalWidget? = null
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
                // Only handled broadcasts move the timestamp. At 0, 700 and 1100 ms, the 700 one is
                // skipped and the 1100 one runs. Other broadcasts pass.
                lastUpdateTime = SystemClock.elapsedRealtime()
                if (context != null) {
                    // The object registered by an earlier update gives way to this one.
                    subscriber?.let { EventBus.getDefault().unregister(it) }
                    subscriber = this
                    // The guard is needed because EventBus throws when an already registered
                    // subscriber registers again.
                    if (!EventBus.getDefault().isRegistered(this)) {
                        EventBus.getDefault().register(this)
                    }
                    val thisWidget = ComponentName(context, Clock8MinimalWidget::class.java)
                    val appWidgetManager = AppWidgetManager.getInstance(context)
                    val widgetIds = appWidgetManager.getAppWidgetIds(thisWidget)

                    // The update job is launched on Dispatchers.Default only when at least one
                    // widget of this class exists.
                    if (widgetIds.isNotEmpty()) {
                        updateJob = scope.launch(
                            block = Clock8MinimalWidgetUpdate(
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
        // Every SettingChanged event puts lastMinute back to -1, the same value it starts with.
        lastMinute = -1
    }
}
