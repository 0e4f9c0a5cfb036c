package ads

/** Ad format for the settings slot, keyed by AdController.adType (1: AdMob first, 2: MAX first). */
object AdType {
    /**
     * Keep these at 1 and 2, because they are matched against adType.
     */
    const val BANNER = 1
    const val NATIVE_AD = 2
}
