package com.prilavex.analoggalaxyclock.ui

import android.app.Activity
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import app.di.ViewModelFactory
import com.prilavex.analoggalaxyclock.widget.ViewClock
import viewmodels.ChangePositionViewModel

/**
 * The clock alone on the screen; the user drags it where it should stand (ViewClock stores the
 * position). The view model's ticks redraw it. Leaving returns to the main screen.
 */
class ChangePositionActivity : AppCompatActivity() {
    private val viewModel: ChangePositionViewModel by viewModels { ViewModelFactory.of(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val clock = ViewClock(this)
        setContentView(clock)
        // Every value the view model emits redraws the clock.
        viewModel.position.observe(this) { clock.invalidate() }
    }

    override fun finish() {
        // The main screen is started before super.finish, so the user lands there instead of on
        // the closed settings.
        returnToMainScreen(this)
        super.finish()
    }
}

/** The launcher's screen, which the settings screen closed when it opened this one. */
internal fun returnToMainScreen(activity: Activity) {
    // Without a launch intent nothing is started.
    activity.packageManager.getLaunchIntentForPackage(activity.packageName)?.let(activity::startActivity)
}
