/*
 * Runs the configuration screen for the third clock widget variant, built on BaseActivity3 and
 * Clock3ViewModel. The view model's bitmap LiveData feeds the preview image, and one onClick
 * handles settings, done and cancel. refreshState runs initClock, and onDestroy runs release to
 * end that clock work. A Clock3Prompt appears while the settings report they are unconfigured.
 * Done sets RESULT_OK with the widget id extra when an id exists, then updates the widget through
 * ClockGeometry and finishes.
 */
package com.prilavex.analoggalaxyclock.ui.widgetconfig

import android.app.Activity
import android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import base.BaseActivity3
import base.Clock3Prompt
import com.prilavex.analoggalaxyclock.R
import app.clock.binding.WidgetConfigBinding
import input.ClockGeometry
import javax.inject.Inject
import repository.CommonRepository
import viewmodels.Clock3ViewModel

class WidgetConfig3Activity : BaseActivity3(), View.OnClickListener {

    private val viewModel: Clock3ViewModel by viewModels()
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
            showPrompt(Clock3Prompt(this))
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
            // Finishes without setting a result on this path.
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
