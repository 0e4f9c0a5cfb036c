package preconditions;

import dagger.internal.Preconditions;

/**
 * Fails when a binding's input was not provided.
 */
public final class ContextUtil {
    private ContextUtil() {
    }

    public static <T> T checkProvided(T value) {
        // Throws NullPointerException on null; any other value comes back unchanged.
        return Preconditions.checkNotNullFromProvides(value);
    }
}
