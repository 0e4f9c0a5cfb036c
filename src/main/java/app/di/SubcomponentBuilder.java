package app.di;

/**
 * Builds the view models' component on the application graph.
 */
public final class SubcomponentBuilder {
    public final AppComponent component;

    public SubcomponentBuilder(AppComponent component) {
        this.component = component;
    }

    /**
     * Every call builds a fresh view-models component over this one AppComponent.
     */
    public ViewModelComponent build() {
        return new DependencyModule(component, new ActivityModule());
    }
}
