/*
 * Runs the setup screen shown when a clock widget is placed: it previews the clock, links to
 * settings, and confirms or cancels the placement. loadData starts the Clock7ViewModel clock and
 * shows an ad unless the preferences report ad-free. observeViewModel copies each emitted bitmap
 * into clockImage and routes all three buttons to onClick. onDestroy stops the clock again, so
 * start and stop stay paired. Done hands the widget id back to the host before finishing.
 */
package com.prilavex.analoggalaxyclock.ui.widgetconfig

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import base.ActivityBase7
import base.ActivityBase7Callback
import com.prilavex.analoggalaxyclock.R
import app.clock.binding.WidgetConfigBinding
import javax.inject.Inject
import repository.CommonRepository
import input.ClockGeometry
import viewmodels.Clock7ViewModel

class WidgetConfig7Activity : ActivityBase7<WidgetConfigBinding>(), View.OnClickListener {

    @Inject
    lateinit var commonRepository: CommonRepository
    override fun provideRepository(): CommonRepository = commonRepository

    private val viewModel by viewModels<Clock7ViewModel>()

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun observeViewModel() {
        with(viewModel) {
            bitmapLiveData.observe(this@WidgetConfig7Activity) {
                with(binding()) {
                    it?.let {
                        // A recycled bitmap cannot be drawn, so a frame released before delivery
                        // is skipped and the previous frame stays on screen.
                        if (!it.isRecycled) {
                            clockImage.setImageBitmap(it)
                        }
                    }
                }
            }
        }

        with(binding()) {
            btnSettings.setOnClickListener(this@WidgetConfig7Activity)
            btnDone.setOnClickListener(this@WidgetConfig7Activity)
            btnCancel.setOnClickListener(this@WidgetConfig7Activity)
        }
    }

    override fun loadData() {
        viewModel.startClock()
        if (!commonRepository.preferences.isAdFree()) showAd(ActivityBase7Callback(this))
    }

    override fun createBinding() = WidgetConfigBinding.inflate(layoutInflater)

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnSettings -> openSettings()
            R.id.btnDone -> {
                // The id goes into the result only when appWidgetId is non-null. With a null id
                // the activity still updates widgets and finishes without setting a result here.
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
