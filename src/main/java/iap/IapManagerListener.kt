/*
 * Callbacks from IapManager: connection readiness, offered and owned product lists, purchase
 * results and error messages.
 */
package iap

import billing.Product

interface IapManagerListener {
    fun onReady()
    fun onConnected()
    fun onPurchasesChanged(purchases: ArrayList<Product>)
    fun onRestored(purchases: ArrayList<Product>)
    fun onPurchased(purchases: ArrayList<Product>)
    fun onConsumeFailed(message: String)
    fun onPurchaseFailed(message: String)
    fun onError(message: String)
}
