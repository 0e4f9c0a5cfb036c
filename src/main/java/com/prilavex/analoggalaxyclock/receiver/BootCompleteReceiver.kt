/*
 * When a broadcast arrives, starts WidgetAndScreenSaverService if ClockGeometry reports it is
 * available or the settings ask to start on boot or to start the screen saver.
 */
package com.prilavex.analoggalaxyclock.receiver

import android.content.Context
import android.content.Intent
import android.os.Build
import config.ClockSettings
import com.prilavex.analoggalaxyclock.service.WidgetAndScreenSaverService
import androidx.core.content.ContextCompat
import broadcast.BaseReceiver
import input.ClockGeometry
import javax.inject.Inject

class BootCompleteReceiver : BaseReceiver() {

	//region Properties
	@Inject
	lateinit var nConfig: ClockSettings

	//endregion

	//region Public Methods
	override fun onReceive(context: Context?, intent: Intent?) {

		// This runs before nConfig is read below, and the lateinit field must be set by then, or
		// reading it throws.
		super.onReceive(context, intent)

		// Any one of the three conditions is enough, and the geometry check is only made when
		// context is non-null.
		if ((context != null && ClockGeometry.isAvailable(context))
			|| nConfig.startOnBoot
			|| nConfig.startScreenSaver
		) {
			val widgetService = Intent(context, WidgetAndScreenSaverService::class.java)
			// From API 26 the start goes through startForegroundService instead of a plain startService.
			if (Build.VERSION.SDK_INT >= 26) {
				context?.let { ContextCompat.startForegroundService(it, widgetService) }
			} else {
				context?.startService(widgetService)
			}
		}
	}
	//endregion
}
