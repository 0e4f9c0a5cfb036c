/*
 * Tests IapManager against the billing client shown here. It lists one product with a price and
 * reports as owned only ids stored through recordPurchase, posting each answer to the main looper.
 * The listener records restore, purchase and error events as strings in order and keeps the
 * offered products. Each test checks the exact sequence after idling the looper.
 */
package iap

import android.app.Application
import android.os.Looper
import billing.Product
import com.android.billingclient.api.BillingClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import promoconfig.PromoConfig

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IapManagerTest {
    private val events = ArrayList<String>()
    private var offered = listOf<Product>()

    private val listener = object : IapManagerListener {
        // When the manager reports ready, the listener adds itself as a listener too.
        override fun onReady() { manager.addListener(this) }
        override fun onConnected() {}
        override fun onPurchasesChanged(purchases: ArrayList<Product>) { offered = purchases }
        override fun onRestored(purchases: ArrayList<Product>) { events.add("restored ${purchases.size}") }
        override fun onPurchased(purchases: ArrayList<Product>) { events.add("purchased ${purchases.size}") }
        override fun onConsumeFailed(message: String) {}
        override fun onPurchaseFailed(message: String) { events.add("failed") }
        override fun onError(message: String) { events.add("error") }
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The promo configuration lists only ID, the one product the billing client's catalogue holds.
     */
    private val manager = IapManager(app, PromoConfig(false, 1, arrayListOf(ID)))

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun listsProductWithPriceAndPurchaseLeavesUserUnpaid() {
        manager.connect(listener)
        idle()
        assertEquals(ID, offered.single().productId)
        assertTrue(offered.single().price.isNotBlank())
        manager.purchase(offered.single())
        idle()
        // Connecting restores nothing. The purchase fails because no purchase of ID was recorded,
        // so launchPurchase answers with an empty list.
        assertEquals(listOf("restored 0", "failed"), events)
    }

    @Test
    fun purchaseRecordedByTheStoreIsReportedAndRestored() {
        manager.connect(listener)
        idle()
        // Recorded before the purchase, so launchPurchase answers with ID and onPurchased gets one
        // product.
        BillingClient.recordPurchase(app, ID)
        manager.purchase(offered.single())
        idle()
        manager.disconnect()
        // Reconnecting queries purchases again and now restores the recorded one.
        manager.connect(listener)
        idle()
        assertEquals(listOf("restored 0", "purchased 1", "restored 1"), events)
    }

    companion object {
        const val ID = "com.prilavex.analoggalaxyclock.tendoller"
    }
}
