/*
 * Nine abstract WallpaperService bases, one per clock service class. Each fills its service's
 * fields from the application graph at the very start of onCreate, ahead of super.onCreate. That
 * way the subclass's own creation steps, and any engine made afterwards, see the injected values.
 * injector() casts the application context to ComponentHolder and its component to AppInjector,
 * and throws ClassCastException if either cast fails.
 */
package base

import android.app.Service
import android.service.wallpaper.WallpaperService
import app.di.AppInjector
import com.prilavex.analoggalaxyclock.service.Clock0Service
import com.prilavex.analoggalaxyclock.service.Clock10Service
import com.prilavex.analoggalaxyclock.service.Clock11Service
import com.prilavex.analoggalaxyclock.service.Clock1Service
import com.prilavex.analoggalaxyclock.service.Clock2DigitalService
import com.prilavex.analoggalaxyclock.service.Clock3Service
import com.prilavex.analoggalaxyclock.service.Clock4Service
import com.prilavex.analoggalaxyclock.service.Clock5Service
import com.prilavex.analoggalaxyclock.service.Clock6Service
import holder.ComponentHolder

/** The application's dependency graph, which sets a service's injected fields. */
fun Service.injector() = (applicationContext as ComponentHolder).component as AppInjector

// Wallpaper-service bases: each injects its service's commonRepository before the service is created.

abstract class ClockBase0 : WallpaperService() {
    /**
     * The cast ties this base to Clock0Service; any other subclass throws ClassCastException
     * before super.onCreate runs.
     */
    override fun onCreate() { injector().injectClock0Service(this as Clock0Service); super.onCreate() }
}

abstract class ClockBase1 : WallpaperService() {
    override fun onCreate() { injector().injectClock1Service(this as Clock1Service); super.onCreate() }
}

abstract class ClockBase10 : WallpaperService() {
    override fun onCreate() { injector().injectClock10Service(this as Clock10Service); super.onCreate() }
}

abstract class ClockBase11 : WallpaperService() {
    override fun onCreate() { injector().injectClock11Service(this as Clock11Service); super.onCreate() }
}

/**
 * The lettered bases cover services 2 to 6 in order: A injects Clock2DigitalService and E injects
 * Clock6Service. Each cast must name the same class as its inject method's parameter.
 */
abstract class ClockServiceBaseA : WallpaperService() {
    override fun onCreate() { injector().injectClock2DigitalService(this as Clock2DigitalService); super.onCreate() }
}

abstract class ClockServiceBaseB : WallpaperService() {
    override fun onCreate() { injector().injectClock3Service(this as Clock3Service); super.onCreate() }
}

abstract class ClockServiceBaseC : WallpaperService() {
    override fun onCreate() { injector().injectClock4Service(this as Clock4Service); super.onCreate() }
}

abstract class ClockServiceBaseD : WallpaperService() {
    override fun onCreate() { injector().injectClock5Service(this as Clock5Service); super.onCreate() }
}

abstract class ClockServiceBaseE : WallpaperService() {
    override fun onCreate() { injector().injectClock6Service(this as Clock6Service); super.onCreate() }
}
