package app.clock.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * Holds a bar layout's ConstraintLayout root and its single button as typed final fields. getRoot
 * returns the stored root.
 */
public final class ConfirmBarBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton button;

    /**
     * Both views are stored as passed, and no check ties the button to the root.
     */
    public ConfirmBarBinding(@NonNull ConstraintLayout rootView,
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
