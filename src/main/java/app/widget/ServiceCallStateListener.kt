/*
 * Handles call-state callbacks from the older PhoneStateListener by setting the service's
 * receiverPaused flag. Ringing and off-hook set it, idle clears it, and ringing also posts a
 * RingingEvent on the default EventBus.
 */
package app.widget

import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import org.greenrobot.eventbus.EventBus
import com.prilavex.analoggalaxyclock.service.WidgetAndScreenSaverService
import settings.SettingsEvents

@Suppress("OVERRIDE_DEPRECATION")
class ServiceCallStateListener(private val service: WidgetAndScreenSaverService) : PhoneStateListener() {
  override fun onCallStateChanged(state: Int, phoneNumber: String?) {
    // Any other state value leaves receiverPaused as it was.
    when (state) {
      TelephonyManager.CALL_STATE_OFFHOOK -> {
        service.receiverPaused = true
      }
      TelephonyManager.CALL_STATE_RINGING -> {
        service.receiverPaused = true
        EventBus.getDefault().post(SettingsEvents.RingingEvent)
      }
      TelephonyManager.CALL_STATE_IDLE -> {
        service.receiverPaused = false
      }
    }
  }
}
