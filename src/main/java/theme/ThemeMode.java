package theme;

/**
 * The graph's defaults (AppComponent.getDefaults).
 */
public enum ThemeMode {
    /**
     * The only constant; valueOf accepts no other name.
     */
    DEFAULT
}
