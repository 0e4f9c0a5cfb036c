/*
 * Twelve abstract AppWidgetProvider bases, one per widget class. Each overrides onReceive to
 * inject its widget's fields from the application graph, and only then passes the broadcast to the
 * superclass. The injector extension casts the application context to ComponentHolder and its
 * component to AppInjector; either cast throws if the application is not the injecting one. With a
 * null context the safe call skips injection, but the broadcast still reaches super.onReceive.
 */
package app.clockwidget.update

import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import app.di.AppInjector
import com.prilavex.analoggalaxyclock.widgets.*
import holder.ComponentHolder

/*
 * The widgets' injecting bases: Android makes a new provider object for every broadcast, and each one
 * gets its repository from the application's graph before the widget handles the broadcast.
 */
private val Context.injector get() = (applicationContext as ComponentHolder).component as AppInjector

/**
 * Injection runs before super.onReceive because AppWidgetProvider.onReceive is what dispatches to
 * onUpdate, onDeleted and the other callbacks, so those callbacks run with the fields already set.
 */
abstract class AnalogClock0WidgetBase : AppWidgetProvider() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // The cast ties this base to Clock0Widget; any other subclass throws ClassCastException
        // here. The inject method's parameter type must name the same class.
        context?.injector?.injectClock0Widget(this as Clock0Widget)
        super.onReceive(context, intent)
    }
}

abstract class AnalogClock1WidgetBase : AppWidgetProvider() {
    override fun onReceive(context: Context?, intent: Intent?) {
        context?.injector?.injectClock1Widget(this as Clock1Widget)
        super.onReceive(context, intent)
    }
}

abstract class Clock2DigitalWidgetBase : AppWidgetProvider() {
    override fun onReceive(context: Context?, intent: Intent?) {
        context?.injector?.injectClock2DigitalWidget(this as Clock2DigitalWidget)
        super.onReceive(context, intent)
    }
}

abstract class AnalogClock3WidgetBase : AppWidgetProvider() {
    override fun onReceive(context: Context?, intent: Intent?) {
        context?.injector?.injectClock3Widget(this as Clock3Widget)
        super.onReceive(context, intent)
    }
}

abstract class AnalogClock4WidgetBase : AppWidgetProvider() {
    override fun onReceive(context: Context?, intent: Intent?) {
        context?.injector?.injectClock4Widget(this as Clock4Widget)
        super.onReceive(context, intent)
    }
}

abstract class AnalogClock5WidgetBase : AppWidgetProvider() {
    override fun onReceive(context: Context?, intent: Intent?) {
        context?.injector?.injectClock5Widget(this as Clock5Widget)
        super.onReceive(context, intent)
    }
}

abstract class AnalogClock6WidgetBase : AppWidgetProvider() {
    override fun onReceive(context: Context?, intent: Intent?) {
        context?.injector?.injectClock6Widget(this as Clock6Widget)
        super.onReceive(context, intent)
    }
}

abstract class ClockBase7 : AppWidgetProvider() {
    override fun onReceive(context: Context?, intent: Intent?) {
        context?.injector?.injectClock7Widget(this as Clock7Widget)
        super.onReceive(context, intent)
    }
}

/**
 * The numbered ClockBase names carry no widget suffix. Base 8 pairs with Clock8MinimalWidget and
 * base 9 with Clock9RomanWidget, and each cast must match its inject method's parameter.
 */
abstract class ClockBase8 : AppWidgetProvider() {
    override fun onReceive(context: Context?, intent: Intent?) {
        context?.injector?.injectClock8MinimalWidget(this as Clock8MinimalWidget)
        super.onReceive(context, intent)
    }
}

abstract class ClockBase9 : AppWidgetProvider() {
    override fun onReceive(context: Context?, intent: Intent?) {
        context?.injector?.injectClock9RomanWidget(this as Clock9RomanWidget)
        super.onReceive(context, intent)
    }
}

abstract class AnalogClock10WidgetBase : AppWidgetProvider() {
    override fun onReceive(context: Context?, intent: Intent?) {
        context?.injector?.injectClock10Widget(this as Clock10Widget)
        super.onReceive(context, intent)
    }
}

/**
 * A new widget needs its own base like these and a matching inject method in AppInjector.
 */
abstract class AnalogClock11WidgetBase : AppWidgetProvider() {
    override fun onReceive(context: Context?, intent: Intent?) {
        context?.injector?.injectClock11Widget(this as Clock11Widget)
        super.onReceive(context, intent)
    }
}
