// Stand-in for the Play Billing store (com.android.billingclient, not served here), in the small
// form the app's IapManager calls. It lists one product with a price and answers every purchase and
// restore query unpaid; a purchase is owned only after a test calls recordPurchase. Answers come on
// the main thread after the call returns.
package com.android.billingclient.api

import android.content.Context
import android.os.Handler
import android.os.Looper

class ProductDetails(val productId: String, val name: String, val price: String)

class BillingClient(context: Context) {
    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    private val main = Handler(Looper.getMainLooper())
    /**
     * The price here is a fixed string; Play Billing gives the price formatted for the user's
     * country and currency.
     */
    private val catalogue = listOf(ProductDetails("com.prilavex.analoggalaxyclock.tendoller", "Pro upgrade", "US$10.00"))

    fun startConnection(onReady: () -> Unit) {
        main.post(onReady)
    }

    fun endConnection() {
        main.removeCallbacksAndMessages(null)
    }

    fun queryProducts(productIds: List<String>, onResult: (List<ProductDetails>) -> Unit) {
        main.post { onResult(catalogue.filter { it.productId in productIds }) }
    }

    /** The ids of the products owned. */
    fun queryPurchases(onResult: (List<String>) -> Unit) {
        main.post { onResult(owned()) }
    }

    /** Nothing is charged: the answer holds the product only when a test recorded its purchase. */
    fun launchPurchase(productId: String, onResult: (List<String>) -> Unit) {
        main.post { onResult(owned().filter { it == productId }) }
    }

    private fun owned() = prefs.getStringSet(OWNED, emptySet())!!.toList()

    companion object {
        private const val PREFS = "billing_stand_in"
        private const val OWNED = "owned"

        /** For tests only: the store owns [productId] from now on. */
        fun recordPurchase(context: Context, productId: String) {
            val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            prefs.edit().putStringSet(OWNED, prefs.getStringSet(OWNED, emptySet())!! + productId).apply()
        }
    }
}
