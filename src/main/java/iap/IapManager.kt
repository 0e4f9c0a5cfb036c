/*
 * Wraps the billing client: connect() fills the product list that owned() filters, and each
 * registered listener hears results in the order it was added.
 */
package iap

import android.content.Context
import billing.Product
import com.android.billingclient.api.BillingClient
import promoconfig.PromoConfig
import purchase.PurchaseController

/**
 * In-app purchases over the store: connect() tells its listener onReady, then the registered
 * listeners get the offered products (onPurchasesChanged) and the owned ones (onRestored).
 * purchase() reports onPurchased with what the store says is owned, or onPurchaseFailed.
 */
class IapManager(context: Context, private val config: PromoConfig) : PurchaseController {

    private val store = BillingClient(context.applicationContext ?: context)
    private val listeners = LinkedHashSet<IapManagerListener>()
    private val products = ArrayList<Product>()

    /**
     * The listener passed here gets only onReady; it joins the broadcasts only through addListener
     * or addObserver.
     */
    fun connect(listener: IapManagerListener) {
        store.startConnection {
            listener.onReady()
            listeners.forEach { it.onConnected() }
            store.queryProducts(config.productIds) { details ->
                products.clear()
                details.mapTo(products) { Product(it.name, it.name, it.price, "inapp", it.productId, "") }
                // An empty list still follows the error as onPurchasesChanged, and each listener
                // gets its own copy.
                if (products.isEmpty()) listeners.forEach { it.onError("No products") }
                listeners.forEach { it.onPurchasesChanged(ArrayList(products)) }
                store.queryPurchases { owned -> listeners.forEach { it.onRestored(owned(owned)) } }
            }
        }
    }

    /**
     * Listeners must be added again after this before a later connect can reach them.
     */
    fun disconnect() {
        listeners.clear()
        store.endConnection()
    }

    fun addListener(listener: IapManagerListener) {
        listeners.add(listener)
    }

    fun addObserver(listener: IapManagerListener) {
        listeners.add(listener)
    }

    override fun purchase(product: Product) {
        store.launchPurchase(product.productId) { owned ->
            val bought = owned(owned)
            listeners.forEach {
                if (bought.isEmpty()) it.onPurchaseFailed("Not purchased") else it.onPurchased(bought)
            }
        }
    }

    /**
     * Keeps only owned ids that match a loaded product, so a purchase made before the product
     * query returns reads as empty and fails.
     */
    private fun owned(ids: List<String>) = ArrayList(products.filter { it.productId in ids })
}
