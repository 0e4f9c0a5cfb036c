/*
 * Drives the setup screen for the minimal clock widget, showing a live preview with settings, done
 * and cancel actions. loadData starts the Clock8MinimalViewModel clock and shows an ad unless the
 * preferences report ad-free. observeViewModel pushes every emitted bitmap into clockImage and
 * sends all three buttons to onClick. onDestroy stops the clock started in loadData. Confirming
 * returns RESULT_OK with the widget id, then calls ClockGeometry.updateWidgets and closes.
 */
package com.prilavex.analoggalaxyclock.ui.widgetconfig

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import base.ActivityBase8
import base.ActivityBase8Callback
import com.prilavex.analoggalaxyclock.R
import app.clock.binding.WidgetConfigBinding
import javax.inject.Inject
import repository.CommonRepository
import input.ClockGeometry
import viewmodels.Clock8MinimalViewModel

class WidgetConfig8MinimalActivity : ActivityBase8<WidgetConfigBinding>(), View.OnClickListener {

    @Inject
    lateinit var commonRepository: CommonRepository
    override fun provideRepository(): CommonRepository = commonRepository

    private val viewModel by viewModels<Clock8MinimalViewModel>()

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun observeViewModel() {
        with(viewModel) {
            bitmapLiveData.observe(this@WidgetConfig8MinimalActivity) {
                with(binding()) {
                    it?.let {
                        // Drawing a recycled bitmap fails, so such a frame is ignored and the last
                        // good preview remains.
                        if (!it.isRecycled) {
                            clockImage.setImageBitmap(it)
                        }
                    }
                }
            }
        }

        with(binding()) {
            btnSettings.setOnClickListener(this@WidgetConfig8MinimalActivity)
            btnDone.setOnClickListener(this@WidgetConfig8MinimalActivity)
            btnCancel.setOnClickListener(this@WidgetConfig8MinimalActivity)
        }
    }

    override fun loadData() {
        viewModel.startClock()
        if (!commonRepository.preferences.isAdFree()) showAd(ActivityBase8Callback(this))
    }

    override fun createBinding() = WidgetConfigBinding.inflate(layoutInflater)

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnSettings -> openSettings()
            R.id.btnDone -> {
                // With a null appWidgetId no result is set here, yet the widget update and finish
                // below still run.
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
        // Stopping the clock here balances startClock in loadData once the screen goes away.
        super.onDestroy()
        viewModel.stopClock()
    }
}
