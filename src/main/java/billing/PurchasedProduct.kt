/*
 * Holds the fields of one store purchase, from its state and quantity to its token, signature and
 * renewal flags.
 */
package billing

data class PurchasedProduct(
    val purchaseState: Int,
    val quantity: Int,
    val purchaseTime: Long,
    val developerPayload: String,
    val orderId: String,
    val originalJson: String,
    val packageName: String,
    val purchaseToken: String,
    val signature: String,
    val isAcknowledged: Boolean,
    val isAutoRenewing: Boolean
)
