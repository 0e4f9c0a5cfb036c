/*
 * Static pass-throughs to ContextCompat for colour and drawable resources, so callers need not
 * branch on the platform version.
 */
package compat;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Colour and drawable look-ups, handed on to ContextCompat.
 */
public final class ContextHelper {
    /**
     * Holds only static methods, so it cannot be created.
     */
    private ContextHelper() {
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    public static final class DrawableLoader {
        private DrawableLoader() {
        }

        public static Drawable getDrawable(Context context, int id) {
            return ContextCompat.getDrawable(context, id);
        }
    }
}
