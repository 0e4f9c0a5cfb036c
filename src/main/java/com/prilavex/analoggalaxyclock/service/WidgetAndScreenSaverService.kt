/*
 * On create, the service injects itself, makes its notification channel on Android O and later,
 * goes foreground with an ongoing notification and registers a call-state listener suited to the
 * API level. Each start command launches the update loop on a Default-dispatcher coroutine unless
 * one is already running. Destroy cancels that loop and unregisters the listener the same way it
 * was registered.
 */
package com.prilavex.analoggalaxyclock.service

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.IBinder
import android.telephony.PhoneStateListener
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.widget.ServiceCallStateListener
import app.widget.TelephonyCallStateListener
import app.widget.runWidgetUpdates
import base.injector
import com.prilavex.analoggalaxyclock.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import repository.CommonRepository
import javax.inject.Inject

/**
 * Foreground service that sends the placed widgets an update every tick and speaks the time
 * (runWidgetUpdates); the call listeners set receiverPaused while the phone rings or a call is on.
 */
class WidgetAndScreenSaverService : Service() {

    @Inject
    lateinit var commonRepository: CommonRepository

    /**
     * Guards onStartCommand so repeated start commands do not launch a second loop; cleared in
     * onDestroy.
     */
    @Volatile
    var active = false

    var serviceJob: Job? = null

    /**
     * Volatile because the call listeners write it on one thread while other threads may read it.
     */
    @Volatile
    var receiverPaused = false

    /**
     * Typed Any because it holds a TelephonyCallStateListener on S and later or a
     * ServiceCallStateListener before; it stays null on S and later without READ_PHONE_STATE.
     */
    private var callListener: Any? = null

    override fun onCreate() {
        super.onCreate()
        injector().injectWidgetAndScreenSaverService(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(CHANNEL, getString(R.string.widget_service_channel), NotificationManager.IMPORTANCE_MIN)
            )
        }
        val notification = NotificationCompat.Builder(this, CHANNEL)
            .setSmallIcon(R.drawable.ic_widget_service)
            .setContentTitle(getString(R.string.app_name))
            .setOngoing(true)
            .build()
        startForeground(1, notification)

        val telephony = getSystemService(TelephonyManager::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // TelephonyCallback needs READ_PHONE_STATE
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // Registered with the main executor, so its callbacks arrive on the main thread.
                callListener = TelephonyCallStateListener(this).also { telephony.registerTelephonyCallback(mainExecutor, it) }
            }
        } else {
            @Suppress("DEPRECATION")
            callListener = ServiceCallStateListener(this).also { telephony.listen(it, PhoneStateListener.LISTEN_CALL_STATE) }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!active) {
            active = true
            serviceJob = CoroutineScope(Dispatchers.Default).launch { runWidgetUpdates(this@WidgetAndScreenSaverService) }
        }
        // Sticky: after the system kills the service it recreates it and calls this again,
        // possibly with a null intent, which this code never reads.
        return START_STICKY
    }

    override fun onDestroy() {
        active = false
        serviceJob?.cancel()
        val telephony = getSystemService(TelephonyManager::class.java)
        val listener = callListener
        @Suppress("DEPRECATION")
        if (listener is ServiceCallStateListener) telephony.listen(listener, PhoneStateListener.LISTEN_NONE)
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && listener is TelephonyCallback) telephony.unregisterTelephonyCallback(listener)
        super.onDestroy()
    }

    /**
     * Started only; binding is not supported.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    private companion object {
        const val CHANNEL = "widget_service"
    }
}
