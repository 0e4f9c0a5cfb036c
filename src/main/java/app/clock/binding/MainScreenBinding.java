/*
 * Holds a main screen's ConstraintLayout root together with its ad container, icon, RecyclerView
 * list and toolbar as typed final fields. getRoot returns the stored root.
 */
package app.clock.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;

public final class MainScreenBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout adContainer;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * All five references are stored as passed. The constructor performs no lookups, so it relies
     * on the caller to supply views from the same hierarchy.
     */
    public MainScreenBinding(@NonNull ConstraintLayout rootView,
            @NonNull FrameLayout adContainer, @NonNull AppCompatImageView icon,
            @NonNull RecyclerView list, @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.icon = icon;
        this.list = list;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
