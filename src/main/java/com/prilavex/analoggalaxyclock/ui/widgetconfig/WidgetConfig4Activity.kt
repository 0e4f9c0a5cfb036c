/*
 * Configuration screen for a clock widget that shows a live clock preview and routes its Settings,
 * Done and Cancel buttons through one click handler. Done returns the widget id when one is known,
 * refreshes the widget through ClockGeometry and closes the screen. Cancel closes the screen
 * without setting a result. The clock is started in refreshOnStart and released in onDestroy.
 */
package com.prilavex.analoggalaxyclock.ui.widgetconfig

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import base.AdLoader4
import base.BaseActivity4
import com.prilavex.analoggalaxyclock.R
import app.clock.binding.WidgetConfigBinding
import input.ClockGeometry
import javax.inject.Inject
import repository.CommonRepository
import viewmodels.Clock4ViewModel

class WidgetConfig4Activity : BaseActivity4<WidgetConfigBinding>(), View.OnClickListener {

    companion object {
        const val DEFAULT_ID = 0
    }

    @Inject
    lateinit var commonRepository: CommonRepository

    /**
     * Gives the base class the injected repository; because the field is lateinit, reading
     * commonRepo before injection throws.
     */
    override val commonRepo: CommonRepository
        get() = commonRepository

    private val viewModel: Clock4ViewModel by viewModels()

    override fun observeAndBindViews() {
        // Recycled bitmaps are skipped so the ImageView never draws freed pixels, and a null value
        // leaves the last preview on screen.
        viewModel.bitmap.observe(this) { bitmap ->
            bitmap?.takeIf { !it.isRecycled }?.let { notifNotNullBitmap ->
                binding.clockImage.setImageBitmap(notifNotNullBitmap)
            }
        }

        binding.btnSettings.setOnClickListener(this)
        binding.btnDone.setOnClickListener(this)
        binding.btnCancel.setOnClickListener(this)
    }

    override fun refreshOnStart() {
        viewModel.initClock()
        // An AdLoader4 is built and shown only when the purchases report the app is not ad-free.
        if (!commonRepository.purchases.isAdFree()) {
            showAd(AdLoader4(this))
        }
    }

    override fun inflateBinding(): WidgetConfigBinding =
        WidgetConfigBinding.inflate(layoutInflater)

    override fun onClick(view: View?) {
        when (view?.id) {

            R.id.btnSettings -> {
                openSettings()
            }

            R.id.btnDone -> {
                // Hand the configured widget id back to the launcher
                val resultValue: Intent
                // With a null appWidgetId no result is set, but the widget is still refreshed and
                // the screen still closes.
                if (appWidgetId != null) {
                    resultValue = Intent().putExtra(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        appWidgetId
                    )
                    setResult(RESULT_OK, resultValue)
                }
                ClockGeometry.updateWidget(this)
                finish()
            }

            R.id.btnCancel -> {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the view model's clock after the base teardown, pairing with initClock in
        // refreshOnStart.
        viewModel.release()
    }
}
