/*
 * Holds an item layout's ConstraintLayout root and its image view as typed final fields. getRoot
 * returns that root unchanged.
 */
package app.clock.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ImageItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView icon;

    /**
     * Stores the two references as given, without any lookup or validation.
     */
    public ImageItemBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView icon) {
        this.rootView = rootView;
        this.icon = icon;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
