package app.di;

/**
 * Scope marker of the custom views' component.
 */
public final class ViewModule {
}
