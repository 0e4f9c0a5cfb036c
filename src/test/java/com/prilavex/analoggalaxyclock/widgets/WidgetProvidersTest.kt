/*
 * Runs once per style suffix, loading that style's widget provider class by a name built from the
 * suffix. The tests place widgets through the shadow widget manager and send broadcasts with
 * update(). They wait with await() for a drawn bitmap, then check its pixels and each widget's
 * click target. They also check that only the latest receiver instance stays registered on the
 * default EventBus until a delete broadcast.
 */
package com.prilavex.analoggalaxyclock.widgets

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Intent
import android.graphics.Color
import com.prilavex.analoggalaxyclock.R
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Each of the twelve providers, placed twice: its image is its face, and each tap opens its own configuration. */
@RunWith(ParameterizedRobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WidgetProvidersTest(private val style: String) {

    companion object {
        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "Clock{0}Widget")
        fun styles() = listOf("0", "1", "2Digital", "3", "4", "5", "6", "7", "8Minimal", "9Roman", "10", "11").map { arrayOf(it) }
    }

    @Suppress("UNCHECKED_CAST")
    private val provider = Class.forName("com.prilavex.analoggalaxyclock.widgets.Clock${style}Widget") as Class<out AppWidgetProvider>

    @Test
    fun placedWidgetShowsItsFaceAndOpensItsOwnConfiguration() {
        // Two widgets are placed so the click check can tell whether each one gets its own id.
        val ids = widgetManager.createWidgets(provider, R.layout.widget, 2)
        update(provider)

        val image = await { bitmapOf(ids[1]) }
        val pixels = IntArray(image.width * image.height).also { image.getPixels(it, 0, image.width, 0, 0, image.width, image.height) }
        // More than a tenth of the pixels must be non-transparent.
        assertTrue("drawn", pixels.count { Color.alpha(it) != 0 } > pixels.size / 10)
        // More than three distinct colours rules out a flat single-colour fill.
        assertTrue("a face, not a fill", pixels.distinct().size > 3)

        for (id in ids) {
            imageOf(id).performClick()
            val started = shadowOf(app).nextStartedActivity
            assertEquals("com.prilavex.analoggalaxyclock.ui.widgetconfig.WidgetConfig${style}Activity", started.component?.className)
            // Each tap must carry its own widget id, so a tap on either widget never opens the
            // configuration with the other's id.
            assertEquals(id, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        }
    }

    @Test
    fun updateRightAfterEnabledIsDrawn() {
        // Only the newly placed widget exists, and its first bitmap must arrive after ENABLED and
        // UPDATE are sent back to back.
        val id = widgetManager.createWidgets(provider, R.layout.widget, 1)[0]
        // A first widget placed: the system sends ENABLED, then UPDATE at once
        update(provider, AppWidgetManager.ACTION_APPWIDGET_ENABLED)
        await { bitmapOf(id) }
    }

    @Test
    fun updatesOnNewReceiversLeaveOneSubscriberThatDeleteRemoves() {
        val id = widgetManager.createWidgets(provider, R.layout.widget, 1)[0]
        // Android makes a new receiver object for every broadcast
        val first = provider.getDeclaredConstructor().newInstance()
        val second = provider.getDeclaredConstructor().newInstance()
        // The throttle fields are reset before each receive, so the second update is not dropped
        // for falling within the first second.
        pastThrottle(provider)
        first.onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
        pastThrottle(provider)
        second.onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
        val bus = EventBus.getDefault()
        // After the second update, only the second instance is registered, so the first was
        // unregistered.
        assertFalse(bus.isRegistered(first))
        assertTrue(bus.isRegistered(second))
        // The delete goes to yet another instance and must still unregister the second.
        provider.getDeclaredConstructor().newInstance()
            .onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        assertFalse(bus.isRegistered(second))
    }
}
