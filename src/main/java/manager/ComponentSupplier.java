package manager;

/**
 * Builds the dependency graph when it is first asked for.
 */
public interface ComponentSupplier {
    /**
     * ComponentManager calls this at most once, while holding its lock.
     */
    Object get();
}
