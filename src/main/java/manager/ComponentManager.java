package manager;

/**
 * Builds the graph through its supplier once, on the first getComponent, and hands out that one
 * graph afterwards.
 */
public final class ComponentManager {
    private final ComponentSupplier supplier;
    /**
     * volatile lets the unlocked first check see a fully built graph.
     */
    private volatile Object component;

    public ComponentManager(ComponentSupplier supplier) {
        this.supplier = supplier;
    }

    public Object getComponent() {
        if (component == null) {
            synchronized (this) {
                // Checked again under the lock, so two first callers still build only one graph.
                if (component == null) {
                    component = supplier.get();
                }
            }
        }
        return component;
    }
}
