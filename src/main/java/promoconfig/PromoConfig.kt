package promoconfig

/** The in-app products the IapManager offers; the first two values are not read by it. */
class PromoConfig(consumable: Boolean, type: Int, val productIds: ArrayList<String>)
