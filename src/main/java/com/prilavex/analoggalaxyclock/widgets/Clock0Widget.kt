package com.prilavex.analoggalaxyclock.widgets

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import app.clockwidget.update.AnalogClock0WidgetBase
import app.clockwidget.update.Clock0WidgetUpdate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import repository.CommonRepository
import settings.SettingsEvents

class Clock0Widget : AnalogClock0WidgetBase() {

    /**
     * Shared by every instance of this class, so the throttle time and cached state outlive any
     * one receiver object.
     */
    companion object {
        var faceBitmap: Bitmap? = null

        var handsBitmap: Bitmap? = null

        var canvas: Canvas? = null

        /**
         * Starts at -1, the same value updateSetting writes back.
         */
        var settingsVersion: Int = -1

        var lastClickTime: Long = 0L
    }

    lateinit var commonRepository: CommonRepository
    val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Default)
    var updateJob: Job? = null

    /**
     * super.onReceive runs before the throttle, so the base class sees every broadcast, including
     * ones dropped below.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        // Handle at most one broadcast per second
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // A broadcast less than 1000 ms after the last handled one is dropped, whatever its
        // action. For example, handled at 5000, then 5999 is dropped and 6000 is handled.
        if (elapsedRealtime - lastClickTime < 1000L) {
            return
        }
        // The throttle time is only set once a broadcast gets past the check, so dropped
        // broadcasts never push the window forward.
        lastClickTime = SystemClock.elapsedRealtime()
        when (intent?.action) {
            AppWidgetManager.ACTION_APPWIDGET_UPDATE -> {
                if (context != null) {
                    val eventBus = EventBus.getDefault()
                    // Registers only if not already registered, so repeated updates never register
                    // twice.
                    if (!eventBus.isRegistered(this)) {
                        eventBus.register(this)
                    }

                    val widget = ComponentName(
                        context,
                        Clock0Widget::class.java
                    )

                    val appWidgetManager = AppWidgetManager.getInstance(context)
                    val widgetIds = appWidgetManager.getAppWidgetIds(widget)

                    // With no placed ids, nothing is started and updateJob keeps its old value.
                    if (widgetIds.isNotEmpty()) {
                        // Each update overwrites updateJob, so only the latest job is reachable
                        // from the delete branch.
                        updateJob = coroutineScope.launch {
                            Clock0WidgetUpdate(
                                widget = this@Clock0Widget,
                                context = context,
                                widgetIds = widgetIds,
                                appWidgetManager = appWidgetManager,
                            )()
                        }
                    }
                }
            }

            AppWidgetManager.ACTION_APPWIDGET_DELETED -> {
                EventBus.getDefault().unregister(this)
                // Only the most recent job stored on this instance is reached here.
                updateJob?.cancel()
            }
        }
    }

    @Subscribe
    fun updateSetting(changeEvent: SettingsEvents.SettingChanged) {
        // Resets to the initial value, -1, on every setting change.
        settingsVersion = -1
    }
}
