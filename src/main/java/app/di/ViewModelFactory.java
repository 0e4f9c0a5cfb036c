/*
 * Creates view models by looking up the requested class in the component's provider map and
 * calling that provider. of builds a new view-model component from the application graph on every
 * call, and InjectingFragment uses the result as its default factory. A class with no provider
 * fails with IllegalArgumentException instead of being built some other way.
 */
package app.di;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

import holder.ComponentHolder;

/**
 * The default view-model factory of the injecting activities and fragments: builds each view model
 * through its provider in the view models' component.
 */
public final class ViewModelFactory implements ViewModelProvider.Factory {
    public final ViewModelComponent component;

    public ViewModelFactory(ViewModelComponent component) {
        this.component = component;
    }

    /**
     * Casts the application context to ComponentHolder and its component to AppInjector, so an
     * application that is not the injecting one makes this throw ClassCastException.
     */
    public static ViewModelFactory of(Context context) {
        AppInjector graph = (AppInjector) ((ComponentHolder) context.getApplicationContext()).getComponent();
        return new ViewModelFactory(graph.createFirstSubcomponent().build());
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The unchecked cast is sound only if each key maps to a Provider of that same class;
        // otherwise the error surfaces later, where the result is used.
        Provider<T> provider = (Provider<T>) component.getViewModelProviders().get(modelClass);
        if (provider == null) {
            throw new IllegalArgumentException("No provider for " + modelClass.getName());
        }
        // Asks the provider on every call. Whether that yields a new instance depends on how the
        // provider is bound.
        return provider.get();
    }
}
