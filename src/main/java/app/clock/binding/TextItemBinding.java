package app.clock.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * One binding type serves two root layouts; the variant chooses which cast getRoot applies.
 */
public final class TextItemBinding implements ViewBinding {
    public final int variant;

    @NonNull
    public final ViewGroup rootView;

    @NonNull
    public final View divider;

    @NonNull
    public final AppCompatTextView textView;

    /**
     * Variant 0 is built over a LinearLayout root, any other variant over a ConstraintLayout root.
     */
    public TextItemBinding(@NonNull ViewGroup rootView, @NonNull View divider,
            @NonNull AppCompatTextView textView, int variant) {
        this.variant = variant;
        this.rootView = rootView;
        this.divider = divider;
        this.textView = textView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        // The root's layout type depends on the variant this binding was built for.
        switch (variant) {
            case 0:
                return (LinearLayout) rootView;
            default:
                // Any nonzero variant takes this branch; the cast throws ClassCastException unless
                // the root really is a ConstraintLayout.
                return (ConstraintLayout) rootView;
        }
    }
}
