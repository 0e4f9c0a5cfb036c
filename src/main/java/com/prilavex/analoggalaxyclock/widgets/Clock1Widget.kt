package com.prilavex.analoggalaxyclock.widgets

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import app.clockwidget.update.AnalogClock1WidgetBase
import app.clockwidget.update.Clock1WidgetUpdate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import repository.CommonRepository
import settings.SettingsEvents

class Clock1Widget : AnalogClock1WidgetBase() {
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

        /**
         * Android makes a new receiver object for every broadcast: the one registered for setting
         * changes and the last update job are kept here, so a later broadcast reaches them.
         */
        var subscriber: Clock1Widget? = null
        var updateJob: Job? = null
    }

    lateinit var commonRepository: CommonRepository
    val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Default)

    /**
     * super.onReceive runs before the throttle, so the base class sees every broadcast, including
     * ones dropped below.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        when (intent?.action) {
            AppWidgetManager.ACTION_APPWIDGET_UPDATE -> {
                // Handle at most one broadcast per second
                val elapsedRealtime = SystemClock.elapsedRealtime()
                // An update within 1000 ms of the last one handled is dropped, unlike any other
                // action. For example, handled at 5000, then 5999 is dropped and 6000 is handled.
                if (elapsedRealtime - lastClickTime < 1000L) {
                    return
                }
                // The throttle time is only set once a broadcast gets past the check, so dropped
                // broadcasts never push the window forward.
                lastClickTime = SystemClock.elapsedRealtime()
                if (context != null) {
                    val eventBus = EventBus.getDefault()
                    // The object registered by an earlier update gives way to this one.
                    subscriber?.let { eventBus.unregister(it) }
                    subscriber = this
                    // Registers only if not already registered, so repeated updates never register
                    // twice.
                    if (!eventBus.isRegistered(this)) {
                        eventBus.register(this)
                    }

                    val widget = ComponentName(
                        context,
                        Clock1Widget::class.java
                    )

                    val appWidgetManager = AppWidgetManager.getInstance(context)
                    val widgetIds = appWidgetManager.getAppWidgetIds(widget)

                    // With no placed ids, nothing is started and updateJob keeps its old value.
                    if (widgetIds.isNotEmpty()) {
                        // Each update overwrites updateJob, so only the latest job is reachable
                        // from the delete branch.
                        updateJob = coroutineScope.launch {
                            Clock1WidgetUpdate(
                                widget = this@Clock1Widget,
                                context = context,
                                appWidgetManager = appWidgetManager,
                                componentName = widget,
                            )()
                        }
                    }
                }
            }

            AppWidgetManager.ACTION_APPWIDGET_DELETED -> {
                subscriber?.let { EventBus.getDefault().unregister(it) }
                subscriber = null
                // Only the most recent job, kept in the companion, is reached here.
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
