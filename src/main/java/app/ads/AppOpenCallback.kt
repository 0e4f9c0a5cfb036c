package app.ads

/** Told when the app-open ad is done or skipped. */
interface AppOpenCallback {
    /**
     * Fires on either outcome, dismissed or skipped, so callers resume here.
     */
    fun onAdDismissed()
}
