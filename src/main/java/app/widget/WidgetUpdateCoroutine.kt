/*
 * Runs the service's repeating update loop for as long as service.active stays true. Each pass
 * takes one of three branches. When ClockGeometry is available, it refreshes every placed clock
 * widget type and may speak. Otherwise it only speaks if speech is enabled, or else shuts the loop
 * down. Each refresh is an ACTION_APPWIDGET_UPDATE broadcast aimed at one provider class, and it
 * is sent only when AppWidgetManager reports at least one instance of that class. Ticker.tick()
 * ends each pass that does not shut down.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import app.coroutines.Ticker
import com.prilavex.analoggalaxyclock.service.WidgetAndScreenSaverService
import com.prilavex.analoggalaxyclock.widgets.Clock0Widget
import com.prilavex.analoggalaxyclock.widgets.Clock10Widget
import com.prilavex.analoggalaxyclock.widgets.Clock11Widget
import com.prilavex.analoggalaxyclock.widgets.Clock1Widget
import com.prilavex.analoggalaxyclock.widgets.Clock2DigitalWidget
import com.prilavex.analoggalaxyclock.widgets.Clock3Widget
import com.prilavex.analoggalaxyclock.widgets.Clock4Widget
import com.prilavex.analoggalaxyclock.widgets.Clock5Widget
import com.prilavex.analoggalaxyclock.widgets.Clock6Widget
import com.prilavex.analoggalaxyclock.widgets.Clock7Widget
import com.prilavex.analoggalaxyclock.widgets.Clock8MinimalWidget
import com.prilavex.analoggalaxyclock.widgets.Clock9RomanWidget
import input.ClockGeometry

/**
 * Returns once service.active reads false at the top of a pass. The shutdown branch below clears
 * that flag itself.
 */
internal suspend fun runWidgetUpdates(
  service: WidgetAndScreenSaverService
) {
  // active is read again on every pass, so a change made between passes takes effect at the next
  // check.
  while (service.active) {
    // When this is false, no widget is refreshed on this pass; the loop can only speak or shut
    // down.
    if (ClockGeometry.isAvailable(service)) {
      // Both values are read once per pass, so config changes are picked up on the next iteration.
      val speakManager = service.commonRepository.speakManager
      val nConfig = service.commonRepository.nConfig

      // Update all widget instances of each type
      val appWidgetManager = AppWidgetManager.getInstance(service)

      // Each block below follows the same pattern: query the ids for one provider, then broadcast
      // only if at least one instance exists. Widget types that are not placed cost no broadcast.
      val clock0WidgetIds = appWidgetManager.getAppWidgetIds(
          ComponentName(service, Clock0Widget::class.java))
      if (clock0WidgetIds.isNotEmpty()) {
        Intent(service, Clock0Widget::class.java).apply {
          // The intent sets only the action and adds no id list, so the ids queried above act only
          // as a presence check.
          action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
          // sendBroadcast runs inside apply after the action is assigned, so the broadcast goes
          // out with the update action set.
          service.sendBroadcast(this)
        }
      }

      val clock1WidgetIds = appWidgetManager.getAppWidgetIds(
          ComponentName(service, Clock1Widget::class.java))
      if (clock1WidgetIds.isNotEmpty()) {
        Intent(service, Clock1Widget::class.java).apply {
          action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
          service.sendBroadcast(this)
        }
      }

      val clock3WidgetIds = appWidgetManager.getAppWidgetIds(
          ComponentName(service, Clock3Widget::class.java))
      if (clock3WidgetIds.isNotEmpty()) {
        Intent(service, Clock3Widget::class.java).apply {
          action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
          service.sendBroadcast(this)
        }
      }

      val clock4WidgetIds = appWidgetManager.getAppWidgetIds(
          ComponentName(service, Clock4Widget::class.java))
      if (clock4WidgetIds.isNotEmpty()) {
        Intent(service, Clock4Widget::class.java).apply {
          action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
          service.sendBroadcast(this)
        }
      }

      val clock5WidgetIds = appWidgetManager.getAppWidgetIds(
          ComponentName(service, Clock5Widget::class.java))
      if (clock5WidgetIds.isNotEmpty()) {
        Intent(service, Clock5Widget::class.java).apply {
          action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
          service.sendBroadcast(this)
        }
      }

      val clock6WidgetIds = appWidgetManager.getAppWidgetIds(
          ComponentName(service, Clock6Widget::class.java))
      if (clock6WidgetIds.isNotEmpty()) {
        Intent(service, Clock6Widget::class.java).apply {
          action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
          service.sendBroadcast(this)
        }
      }

      val clock7WidgetIds = appWidgetManager.getAppWidgetIds(
          ComponentName(service, Clock7Widget::class.java))
      if (clock7WidgetIds.isNotEmpty()) {
        Intent(service, Clock7Widget::class.java).apply {
          action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
          service.sendBroadcast(this)
        }
      }

      // Clock2, Clock8 and Clock9 are not part of this numbered run; their blocks follow after
      // Clock11.
      val clock10WidgetIds = appWidgetManager.getAppWidgetIds(
          ComponentName(service, Clock10Widget::class.java))
      if (clock10WidgetIds.isNotEmpty()) {
        Intent(service, Clock10Widget::class.java).apply {
          action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
          service.sendBroadcast(this)
        }
      }

      val clock11WidgetIds = appWidgetManager.getAppWidgetIds(
          ComponentName(service, Clock11Widget::class.java))
      if (clock11WidgetIds.isNotEmpty()) {
        Intent(service, Clock11Widget::class.java).apply {
          action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
          service.sendBroadcast(this)
        }
      }

      // Also update the minimal, roman and digital widgets
      val minimalWidgetIds = appWidgetManager.getAppWidgetIds(
          ComponentName(service, Clock8MinimalWidget::class.java))
      if (minimalWidgetIds.isNotEmpty()) {
        Intent(service, Clock8MinimalWidget::class.java).apply {
          action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
          service.sendBroadcast(this)
        }
      }

      val romanWidgetIds = appWidgetManager.getAppWidgetIds(
          ComponentName(service, Clock9RomanWidget::class.java))
      if (romanWidgetIds.isNotEmpty()) {
        Intent(service, Clock9RomanWidget::class.java).apply {
          action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
          service.sendBroadcast(this)
        }
      }

      val digitalWidgetIds = appWidgetManager.getAppWidgetIds(
          ComponentName(service, Clock2DigitalWidget::class.java))
      if (digitalWidgetIds.isNotEmpty()) {
        Intent(service, Clock2DigitalWidget::class.java).apply {
          action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
          service.sendBroadcast(this)
        }
      }

      // Speech runs after every broadcast for this pass has been sent. It is gated by the config
      // snapshot taken at the start of the pass.
      if (nConfig.speakEnabled) {
        speakManager.speak()
      }
      // Ticks after every refreshing pass, whether or not any broadcast was sent or speech ran.
      Ticker.tick()
    } else if (service.commonRepository.nConfig.speakEnabled) {
      service.commonRepository.speakManager.speak()
      Ticker.tick()
    } else {
      // With no geometry and speech off, both paths clear active and cancel serviceJob. The
      // service itself is stopped only when keepRunning is false.
      if (service.commonRepository.nConfig.keepRunning) {
        service.active = false
        // The ?. call skips cancelling when serviceJob is null; clearing active above still ends
        // the loop at the next check.
        service.serviceJob?.cancel()
      } else {
        service.active = false
        service.serviceJob?.cancel()
        // stopSelf is reached only when keepRunning is false, after the flag is cleared and the
        // job cancel has been requested.
        service.stopSelf()
      }
    }
  }
}
