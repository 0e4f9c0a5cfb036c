package app.di;

/**
 * Scope marker of the view models' component.
 */
public final class ActivityModule {
}
