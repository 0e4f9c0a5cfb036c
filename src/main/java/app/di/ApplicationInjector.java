package app.di;

/**
 * The graph as the application sees it: init() runs once when the application is created.
 */
public interface ApplicationInjector {
    /**
     * Call exactly once, when the application is created; not for repeat calls.
     */
    void init();
}
