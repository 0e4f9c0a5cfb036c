/*
 * When a native ad loads, styles the prepared NativeAdView from the controller's current config,
 * fills the headline, body and call-to-action text, and binds the ad. It then swaps the view into
 * layout before revealing container.
 */
package callbacks

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import app.ads.AdController
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.prilavex.analoggalaxyclock.R

/** Fills the native ad view with the loaded ad, in the configured colours, and puts it in the layout. */
class NativeAdLoadCallback(
    private val layout: FrameLayout,
    private val controller: AdController,
    private val adView: NativeAdView,
    private val container: FrameLayout
) : NativeAd.OnNativeAdLoadedListener {

    override fun onNativeAdLoaded(ad: NativeAd) {
        val config = controller.config
        adView.background = config.adBackground
        adView.findViewById<TextView>(R.id.ad_headline).apply {
            text = ad.headline
            setTextColor(config.textColor)
        }
        adView.findViewById<TextView>(R.id.ad_body).apply {
            text = ad.body
            setTextColor(config.textColor)
        }
        adView.findViewById<Button>(R.id.ad_call_to_action).apply {
            text = ad.callToAction
            setTextColor(config.buttonTextColor)
            background = config.buttonBackground
        }
        adView.setNativeAd(ad)
        // Clearing first lets a later load replace the view instead of stacking it, and detaches
        // adView if it was added before, since adding a view that already has a parent throws.
        layout.removeAllViews()
        layout.addView(adView)
        container.visibility = View.VISIBLE
    }
}
