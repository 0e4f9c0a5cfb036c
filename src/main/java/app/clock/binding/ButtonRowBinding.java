/*
 * Holds a row layout's root and its single button as typed final fields, so callers reach both
 * without lookups. getRoot returns the stored root.
 */
package app.clock.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

public final class ButtonRowBinding implements ViewBinding {
    @NonNull
    public final LinearLayoutCompat rootView;

    @NonNull
    public final MaterialButton button;

    /**
     * Both views are stored as given, and nothing here checks that the button sits inside the
     * root.
     */
    public ButtonRowBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull MaterialButton button) {
        this.rootView = rootView;
        this.button = button;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
