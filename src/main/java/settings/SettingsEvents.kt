package settings

/** Events posted on the default EventBus: a stored setting changed; the phone rings. */
object SettingsEvents {
    /**
     * It carries no data: receivers learn that a setting changed, not which one.
     */
    object SettingChanged

    object RingingEvent
}
