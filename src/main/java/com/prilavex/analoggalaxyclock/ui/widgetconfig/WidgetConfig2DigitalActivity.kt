/*
 * Runs the configuration screen for the digital clock widget, with the same flow as the other
 * config screens but backed by Clock2DigitalViewModel. Bitmaps from the view model fill the
 * preview image, and the settings, done and cancel buttons share one click handler. refreshState
 * calls initClock and onDestroy calls release, so these two calls bound the view model's clock.
 * When the settings are not configured, a Clock2Prompt is shown. Done reports the widget id as
 * RESULT_OK only if appWidgetId is non-null, and it always refreshes the widget before finishing.
 */
package com.prilavex.analoggalaxyclock.ui.widgetconfig

import android.app.Activity
import android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import base.BaseActivity2
import base.Clock2Prompt
import com.prilavex.analoggalaxyclock.R
import app.clock.binding.WidgetConfigBinding
import input.ClockGeometry
import javax.inject.Inject
import repository.CommonRepository
import viewmodels.Clock2DigitalViewModel

class WidgetConfig2DigitalActivity : BaseActivity2(), View.OnClickListener {

    private val viewModel: Clock2DigitalViewModel by viewModels()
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
        viewModel.initClock()
        if (!commonRepository.settings.isConfigured()) {
            showPrompt(Clock2Prompt(this))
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
            // No result is set on this path.
            R.id.btnCancel -> finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.release()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

}
