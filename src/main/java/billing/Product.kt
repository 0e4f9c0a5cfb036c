package billing

/**
 * Product data class.
 * @param title    Title
 * @param name     Name
 * @param price    Price
 * @param type     Type
 * @param productId Product identifier
 * @param description Description text
 */
data class Product(
    val title: String,
    val name: String,
    val price: String,
    val type: String,
    val productId: String,
    val description: String
)
