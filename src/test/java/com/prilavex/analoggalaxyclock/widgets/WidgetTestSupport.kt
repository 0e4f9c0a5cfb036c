package com.prilavex.analoggalaxyclock.widgets

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import app.di.AppInjector
import com.prilavex.analoggalaxyclock.R
import holder.ComponentHolder
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAppWidgetManager
import repository.CommonRepository

val app: Application get() = RuntimeEnvironment.getApplication()
val widgetManager: ShadowAppWidgetManager get() = shadowOf(AppWidgetManager.getInstance(app))

/** The repository, as the graph hands it to a widget. */
fun repository(): CommonRepository =
    Clock0Widget().also { ((app as ComponentHolder).component as AppInjector).injectClock0Widget(it) }.commonRepository

/** Polls [what] while the widgets' background jobs run, idling the main looper in between. */
fun <T : Any> await(what: () -> T?): T {
    val end = System.currentTimeMillis() + 15_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        // The looper is idled before each poll, so results posted back to the main thread are
        // delivered first.
        what()?.let { return it }
        // After 15 seconds, check throws IllegalStateException with "timed out".
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/** Lets the next update past [provider]'s one-second throttle. */
fun pastThrottle(provider: Class<*>) = provider.declaredFields.filter { it.name == "lastClickTime" || it.name == "lastUpdateTime" }
    .forEach { it.isAccessible = true; it.setLong(null, Long.MIN_VALUE / 2) }

/** Sends APPWIDGET_UPDATE to [provider] the way the service does, past its one-second throttle, right after [before]. */
fun update(provider: Class<*>, vararg before: String) {
    pastThrottle(provider)
    // The actions in before go out first, in order, and APPWIDGET_UPDATE goes last.
    for (action in listOf(*before, AppWidgetManager.ACTION_APPWIDGET_UPDATE)) app.sendBroadcast(Intent(app, provider).setAction(action))
}

fun imageOf(widgetId: Int): ImageView = widgetManager.getViewFor(widgetId).findViewById(R.id.clock)

fun bitmapOf(widgetId: Int): Bitmap? = (imageOf(widgetId).drawable as? BitmapDrawable)?.bitmap
