package purchase

import billing.Product

/** Starts the purchase of a product. */
interface PurchaseController {
    /**
     * Returns at once; nothing about the outcome comes back through this call.
     */
    fun purchase(product: Product)
}
