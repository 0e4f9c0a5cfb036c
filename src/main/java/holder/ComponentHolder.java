package holder;

/**
 * Anything that holds the application's dependency graph.
 */
public interface ComponentHolder {
    /**
     * Callers cast the result to AppComponent; any other type fails with ClassCastException.
     */
    Object getComponent();
}
