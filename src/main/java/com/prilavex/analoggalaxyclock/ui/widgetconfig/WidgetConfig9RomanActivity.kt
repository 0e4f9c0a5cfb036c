/*
 * Provides the setup screen for the Roman clock widget: a live preview plus settings, done and
 * cancel buttons. loadData starts the Clock9RomanViewModel clock and shows an ad unless the
 * preferences report ad-free. observeViewModel feeds each bitmap the view model emits into
 * clockImage and binds all three buttons to onClick. onDestroy stops the clock, matching the start
 * in loadData. Done returns RESULT_OK carrying the widget id, calls ClockGeometry.updateWidgets
 * and finishes, while cancel only finishes.
 */
package com.prilavex.analoggalaxyclock.ui.widgetconfig

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import base.ActivityBase9
import base.ActivityBase9Callback
import com.prilavex.analoggalaxyclock.R
import app.clock.binding.WidgetConfigBinding
import javax.inject.Inject
import repository.CommonRepository
import input.ClockGeometry
import viewmodels.Clock9RomanViewModel

class WidgetConfig9RomanActivity : ActivityBase9<WidgetConfigBinding>(), View.OnClickListener {

    @Inject
    lateinit var commonRepository: CommonRepository
    override fun provideRepository(): CommonRepository = commonRepository

    private val viewModel by viewModels<Clock9RomanViewModel>()

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun observeViewModel() {
        with(viewModel) {
            bitmapLiveData.observe(this@WidgetConfig9RomanActivity) {
                with(binding()) {
                    it?.let {
                        // Recycled bitmaps can no longer be drawn, so they are skipped and the
                        // earlier preview stays visible.
                        if (!it.isRecycled) {
                            clockImage.setImageBitmap(it)
                        }
                    }
                }
            }
        }

        with(binding()) {
            btnSettings.setOnClickListener(this@WidgetConfig9RomanActivity)
            btnDone.setOnClickListener(this@WidgetConfig9RomanActivity)
            btnCancel.setOnClickListener(this@WidgetConfig9RomanActivity)
        }
    }

    override fun loadData() {
        viewModel.startClock()
        if (!commonRepository.preferences.isAdFree()) showAd(ActivityBase9Callback(this))
    }

    override fun createBinding() = WidgetConfigBinding.inflate(layoutInflater)

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnSettings -> openSettings()
            R.id.btnDone -> {
                // The result is set only for a non-null appWidgetId. Otherwise the result is left
                // as it was, and updateWidgets and finish still run.
                appWidgetId?.let {
                    val intent = Intent().putExtra(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        appWidgetId
                    )
                    setResult(RESULT_OK, intent)
                }
                ClockGeometry.updateWidgets(this)
                finish()
            }

            R.id.btnCancel -> finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.stopClock()
    }
}
