/*
 * Builds its list in code: a header, then one inflated row per BACKGROUNDS entry in array order. A
 * tap stores that drawable's resource id, commits the settings and posts SettingChanged so
 * subscribers such as the clock wallpaper services repaint. It then finishes, which first reopens
 * the launcher screen.
 */
package com.prilavex.analoggalaxyclock.ui

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.clock.binding.ImageItemBinding
import app.di.AppComponent
import holder.ComponentHolder
import org.greenrobot.eventbus.EventBus
import repository.CommonRepository
import settings.SettingsEvents
import com.prilavex.analoggalaxyclock.R

/**
 * The dial backgrounds to choose from, one row each; a tap stores it as the dial background
 * (planetIcon) and leaves, back to the main screen.
 */
class DialBackgroundChangeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Takes the repository from the component's dependencies; the cast throws if that value is
        // not a CommonRepository.
        val repository = ((application as ComponentHolder).component as AppComponent).dependencies.get() as CommonRepository
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        list.addView(AppCompatTextView(this).apply { text = "Choose the dial background"; setPadding(32, 32, 32, 16) })
        for (image in BACKGROUNDS) {
            val root = layoutInflater.inflate(R.layout.item_dial_background, list, false) as ConstraintLayout
            val row = ImageItemBinding(root, root.findViewById(R.id.icon))
            row.icon.setImageResource(image)
            row.root.setOnClickListener {
                repository.settings.setPlanetIcon(image)
                // Committed before the event is posted, so subscribers reacting to it read the new
                // icon.
                repository.settings.commit()
                EventBus.getDefault().post(SettingsEvents.SettingChanged)
                finish()
            }
            list.addView(row.root)
        }
        setContentView(ScrollView(this).apply { addView(list) })
    }

    override fun finish() {
        returnToMainScreen(this)
        super.finish()
    }

    companion object {
        /**
         * The resource ids themselves are stored as the setting value.
         */
        val BACKGROUNDS = intArrayOf(R.drawable.dial_background, R.drawable.planet_red, R.drawable.planet_blue, R.drawable.planet_green)
    }
}
