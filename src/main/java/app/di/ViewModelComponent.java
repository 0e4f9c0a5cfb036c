package app.di;

import collect.SimpleFixedMap;

/**
 * The view models' component: one provider per view model class.
 */
public abstract class ViewModelComponent {
    public abstract SimpleFixedMap getAdditionalProviders();

    /**
     * Keyed by ViewModel class; ViewModelFactory fails when a class is absent.
     */
    public abstract SimpleFixedMap getViewModelProviders();
}
