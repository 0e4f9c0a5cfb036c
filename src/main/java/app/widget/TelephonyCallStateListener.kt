/*
 * Applies the same call-state handling through the TelephonyCallback API, whose callback gets no
 * phone number. Ringing and off-hook set receiverPaused, idle clears it, and ringing also posts a
 * RingingEvent.
 */
package app.widget

import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import org.greenrobot.eventbus.EventBus
import com.prilavex.analoggalaxyclock.service.WidgetAndScreenSaverService
import settings.SettingsEvents

class TelephonyCallStateListener(
  private val service: WidgetAndScreenSaverService
) : TelephonyCallback(), TelephonyCallback.CallStateListener {
  override fun onCallStateChanged(state: Int) {
    when (state) {
      TelephonyManager.CALL_STATE_OFFHOOK -> {
        service.receiverPaused = true
      }
      TelephonyManager.CALL_STATE_RINGING -> {
        service.receiverPaused = true
        // The flag is already set to true when the event is posted.
        EventBus.getDefault().post(SettingsEvents.RingingEvent)
      }
      TelephonyManager.CALL_STATE_IDLE -> {
        service.receiverPaused = false
      }
    }
  }
}
