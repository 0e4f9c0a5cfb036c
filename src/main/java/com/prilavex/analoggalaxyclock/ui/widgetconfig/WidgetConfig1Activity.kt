/*
 * Runs a configuration screen for a clock widget. The view model publishes clock bitmaps that are
 * drawn into the preview image, and three buttons open settings, confirm, or cancel. refreshState
 * starts the clock and onDestroy stops it, so these two calls bracket the view model's work. If
 * the shared settings are not yet configured, a prompt is shown. Confirming returns RESULT_OK with
 * the widget id when one is known, asks ClockGeometry to update the widget, and closes the screen.
 */
package com.prilavex.analoggalaxyclock.ui.widgetconfig

import android.app.Activity
import android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import base.BaseActivity1
import base.Clock1Prompt
import com.prilavex.analoggalaxyclock.R
import app.clock.binding.WidgetConfigBinding
import input.ClockGeometry
import javax.inject.Inject
import repository.CommonRepository
import viewmodels.Clock1ViewModel

class WidgetConfig1Activity : BaseActivity1(), View.OnClickListener {

    private val viewModel: Clock1ViewModel by viewModels()

    @Inject lateinit var commonRepository: CommonRepository

    override fun getRepository(): CommonRepository = commonRepository

    override fun setupViews() {
        viewModel.bitmap.observe(this) { bitmap ->
            val validBitmap = bitmap?.takeIf { !it.isRecycled }
            validBitmap ?: return@observe
            (binding() as WidgetConfigBinding).clockImage.setImageBitmap(validBitmap)
        }
        (binding() as WidgetConfigBinding).btnSettings.setOnClickListener(this)
        (binding() as WidgetConfigBinding).btnDone.setOnClickListener(this)
        (binding() as WidgetConfigBinding).btnCancel.setOnClickListener(this)
    }

    override fun refreshState() {
        viewModel.startClock()
        if (!commonRepository.settings.isConfigured()) {
            showPrompt(Clock1Prompt(this))
        }
    }

    override fun inflateBinding(): ViewBinding = WidgetConfigBinding.inflate(layoutInflater)

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnSettings -> openSettings()
            R.id.btnDone -> {
                appWidgetId?.let {
                    Intent().apply { putExtra(EXTRA_APPWIDGET_ID, appWidgetId) }.also {
                        setResult(Activity.RESULT_OK, it)
                    }
                }
                ClockGeometry.updateWidget(this)
                finish()
            }
            // Cancel closes the screen without setting a result here.
            R.id.btnCancel -> finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.stopClock()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

}
