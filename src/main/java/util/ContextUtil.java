package util;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

/**
 * View lookups for the hand-written bindings.
 */
public final class ContextUtil {
    private ContextUtil() {
    }

    /** The direct or nested child of root with this id, or null. */
    @Nullable
    public static <T extends View> T findChildView(@IdRes int id, View root) {
        // The argument order is swapped here: the library takes the root first, this method the id
        // first.
        return ViewBindings.findChildViewById(root, id);
    }
}
