/*
 * Hosts the widget configuration screen, which has a live clock preview, a settings button, and
 * Done and Cancel buttons. The view model's bitmap stream feeds the preview image, and one onClick
 * dispatches all three buttons by view id. showAdIfNeeded starts the view model's clock and
 * onDestroy stops it, so these two calls form a pair. Done saves the clock geometry config,
 * returns the widget id and closes, while Cancel only closes.
 */
package com.prilavex.analoggalaxyclock.ui.widgetconfig

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import base.AdAction0
import base.BaseClock0Activity
import com.prilavex.analoggalaxyclock.R
import app.clock.binding.WidgetConfigBinding
import input.ClockGeometry
import repository.CommonRepository
import viewmodels.Clock0ViewModel

class WidgetConfig0Activity : BaseClock0Activity(), View.OnClickListener {
    /**
     * Must be assigned before provideCommonRepository or showAdIfNeeded runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var commonRepository: CommonRepository

    private val viewModel: Clock0ViewModel by viewModels()

    override fun provideCommonRepository(): CommonRepository = commonRepository

    override fun setupListeners() {
        viewModel.bitmap.observe(this) { bitmap ->
            bitmap?.takeIf { !it.isRecycled }?.let {
                (binding as WidgetConfigBinding).clockImage.setImageBitmap(it)
            }
        }

        (binding as WidgetConfigBinding).btnSettings.setOnClickListener(this)
        (binding as WidgetConfigBinding).btnDone.setOnClickListener(this)
        (binding as WidgetConfigBinding).btnCancel.setOnClickListener(this)
    }

    override fun showAdIfNeeded() {
        viewModel.startClock()
        if (commonRepository.settings.isPurchased().not()) showAd(AdAction0(this))
    }

    override fun createBinding(): ViewBinding = WidgetConfigBinding.inflate(layoutInflater)

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnSettings -> {
                openSettings()
            }

            R.id.btnDone -> {
                // Hand the configured widget id back to the launcher
                appWidgetId?.toInt()?.let {
                    val resultValue = Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, it)
                    setResult(RESULT_OK, resultValue)
                }

                ClockGeometry.saveConfig(this)
                finish()
            }

            R.id.btnCancel -> {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.stopClock()
    }
}
