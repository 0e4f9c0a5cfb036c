package factory;

import javax.inject.Provider;

import app.di.AppComponent;
import dagger.internal.DoubleCheck;

/**
 * Wires one binding of the graph: its case in AppComponent.Factory, built on the first get and
 * handed out again after that.
 */
public final class ProviderFactory {
    private ProviderFactory() {
    }

    public static <T> Provider<T> create(AppComponent component, int index) {
        // DoubleCheck builds the instance on the first get only and returns that same one to every
        // later caller, across threads too.
        return DoubleCheck.provider(new AppComponent.Factory<T>(component, index));
    }
}
