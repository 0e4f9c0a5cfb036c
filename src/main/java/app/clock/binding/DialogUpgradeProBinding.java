/*
 * Wraps the upgrade dialog's inflated layout so callers reach its root LinearLayout and confirm
 * button as typed fields. inflate always inflates without attaching, then adds the root to parent
 * itself only when asked. It then looks up the button by id and hands both views to the private
 * constructor.
 */
package app.clock.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prilavex.analoggalaxyclock.R;

/**
 * Binds layout/dialog_upgrade_pro: a LinearLayout holding the confirm button.
 */
public final class DialogUpgradeProBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button confirmButton;

    private DialogUpgradeProBinding(@NonNull LinearLayout rootView, @NonNull Button confirmButton) {
        this.rootView = rootView;
        this.confirmButton = confirmButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogUpgradeProBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout's own root rather than the parent, which
        // the LinearLayout cast below needs.
        View root = inflater.inflate(R.layout.dialog_upgrade_pro, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast holds only while the layout's top view is a LinearLayout. findViewById returns
        // null if no view carries the confirmButton id.
        return new DialogUpgradeProBinding((LinearLayout) root, root.findViewById(R.id.confirmButton));
    }
}
