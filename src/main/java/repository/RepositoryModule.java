package repository;

import android.app.Application;

import appcontext.ContextModule;

/**
 * Hands the view models their Application, the one the context module holds.
 */
public final class RepositoryModule {
    private RepositoryModule() {
    }

    public static Application provideRepository(ContextModule contextModule) {
        // The cast throws ClassCastException unless the module's context is the Application
        // itself.
        return (Application) contextModule.context;
    }
}
