/*
 * Holds an item layout's ConstraintLayout root, a second inner ConstraintLayout, an icon and a
 * ShimmerTextView as final fields. getRoot returns the outer root.
 */
package app.clock.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prilavex.analoggalaxyclock.widget.ShimmerTextView;

public final class ShimmerItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * container is a separate field from rootView although both are ConstraintLayouts, so the two
     * must not be swapped when the constructor is called.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final ShimmerTextView text;

    public ShimmerItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout container, @NonNull AppCompatImageView icon,
            @NonNull ShimmerTextView text) {
        this.rootView = rootView;
        this.container = container;
        this.icon = icon;
        this.text = text;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
