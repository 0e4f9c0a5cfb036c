/*
 * Follows the home-screen widget path. A committed setting plus a bus event changes the next
 * widget update. `WidgetAndScreenSaverService` broadcasts update intents to placed widgets and
 * stops itself when none are placed, and the boot receiver starts that service. Widget placement,
 * updates, bitmap reads and polling come from shared helpers in the widgets test package.
 */
package com.prilavex.analoggalaxyclock.service

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import com.prilavex.analoggalaxyclock.R
import com.prilavex.analoggalaxyclock.receiver.BootCompleteReceiver
import com.prilavex.analoggalaxyclock.widgets.Clock0Widget
import com.prilavex.analoggalaxyclock.widgets.Clock3Widget
import com.prilavex.analoggalaxyclock.widgets.app
import com.prilavex.analoggalaxyclock.widgets.await
import com.prilavex.analoggalaxyclock.widgets.bitmapOf
import com.prilavex.analoggalaxyclock.widgets.repository
import com.prilavex.analoggalaxyclock.widgets.update
import com.prilavex.analoggalaxyclock.widgets.widgetManager
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import settings.SettingsEvents

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WidgetServiceTest {

    @Test
    fun settingChangePostedOnTheBusRedrawsTheFaceAtTheNextUpdate() {
        val settings = repository().settings
        // No seconds on the dial.
        settings.showSecond = false
        settings.commit()
        val id = widgetManager.createWidget(Clock0Widget::class.java, R.layout.widget)
        update(Clock0Widget::class.java)
        // Waits for the first drawn bitmap, so the later wait can only be met by a redraw.
        await { bitmapOf(id) }

        settings.dialerNumberColor = Color.RED
        settings.commit()
        EventBus.getDefault().post(SettingsEvents.SettingChanged)
        update(Clock0Widget::class.java)
        // Polls until an update draws at least one pixel in exactly the new red.
        await { bitmapOf(id)?.takeIf { b -> (0 until b.width).any { x -> (0 until b.height).any { b.getPixel(x, it) == Color.RED } } } }
    }

    @Test
    fun serviceUpdatesPlacedWidgetsEachTickAndStopsItselfWhenNothingIsLeft() {
        // Started with no widget placed, the service must stop itself.
        val idle = Robolectric.buildService(WidgetAndScreenSaverService::class.java).create().startCommand(0, 1).get()
        await { shadowOf(idle).isStoppedBySelf.takeIf { it } }

        widgetManager.createWidget(Clock3Widget::class.java, R.layout.widget)
        val running = Robolectric.buildService(WidgetAndScreenSaverService::class.java).create().startCommand(0, 1)
        // Counts update broadcasts aimed at `Clock3Widget`.
        val updates = { shadowOf(app).broadcastIntents.count { it.component?.className == Clock3Widget::class.java.name && it.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE } }
        // At least two are needed, which shows the service keeps sending them rather than updating
        // once.
        await { updates().takeIf { it >= 2 } }
        assertEquals(false, shadowOf(running.get()).isStoppedBySelf)
        running.destroy()
    }

    @Test
    fun bootStartsTheServiceForAPlacedWidget() {
        widgetManager.createWidget(Clock0Widget::class.java, R.layout.widget)
        // Sends the boot broadcast to the receiver while a widget is placed.
        app.sendBroadcast(Intent(app, BootCompleteReceiver::class.java).setAction(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        // After idling, the receiver must have started the widget service.
        assertEquals(WidgetAndScreenSaverService::class.java.name, shadowOf(app).nextStartedService?.component?.className)
    }
}
