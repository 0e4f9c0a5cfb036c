package adconfig

import android.graphics.drawable.Drawable

/**
 * Ad unit ids (four AdMob, then three AppLovin MAX) and the colours and backgrounds of the native
 * ad. MAX is enabled when any MAX unit id is set.
 */
class AdConfig(
    val admobBannerId: String,
    val admobNativeId: String,
    val admobInterstitialId: String,
    val appOpenId: String,
    val textColor: Int,
    val buttonTextColor: Int,
    val buttonBackground: Drawable?,
    val adBackground: Drawable?,
    val maxBannerId: String,
    val maxInterstitialId: String,
    val maxNativeId: String
) {
    /**
     * isNotBlank treats empty and whitespace-only ids as unset, so MAX turns on as soon as any one
     * of the three has text.
     */
    fun isEnabled() = listOf(maxBannerId, maxInterstitialId, maxNativeId).any { it.isNotBlank() }
}
