package repository;

/**
 * The application's module; its bindings are written out in AppComponent.Factory.
 */
public final class AppModule {
}
