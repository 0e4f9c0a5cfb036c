/*
 * Three states a purchase can be in: none, purchased or restored.
 */
package purchase

enum class PurchaseState { NONE, PURCHASED, RESTORED }
