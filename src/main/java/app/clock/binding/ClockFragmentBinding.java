/*
 * Inflates the clock fragment layout and wraps its LinearLayout root and clock image in a binding.
 * A labeled block checks the required views in order and, at the first missing one, throws with
 * that view's resource name. The three-argument inflate builds on the two-argument one and can
 * attach the root to the parent.
 */
package app.clock.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.prilavex.analoggalaxyclock.R;

import util.ContextUtil;

public final class ClockFragmentBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView ivClock;

    public ClockFragmentBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatImageView ivClock) {
        this.rootView = rootView;
        this.ivClock = ivClock;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static ClockFragmentBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent) {
        // Because attachToParent is false, the parent only supplies layout parameters and the root
        // comes back unattached.
        View root = inflater.inflate(R.layout.fragment_clock, parent, false);
        int id;
        // The id is set before each lookup, so a break leaves it naming the missing view. For
        // example, if cardClock is found but ivClock is not, the message names ivClock.
        missingId: {
            id = R.id.cardClock;
            // cardClock is only checked for presence and is not stored in the binding.
            MaterialCardView cardClock = ContextUtil.findChildView(R.id.cardClock, root);
            if (cardClock == null) {
                break missingId;
            }
            id = R.id.ivClock;
            AppCompatImageView ivClock = ContextUtil.findChildView(R.id.ivClock, root);
            if (ivClock == null) {
                break missingId;
            }

            // This cast throws ClassCastException if the layout's root is not a LinearLayout.
            return new ClockFragmentBinding((LinearLayout) root, ivClock);
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /** As the two-argument inflate, then added to parent when attachToParent is true. */
    @NonNull
    public static ClockFragmentBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        ClockFragmentBinding binding = inflate(inflater, parent);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null, or this call throws
            // NullPointerException.
            parent.addView(binding.rootView);
        }
        return binding;
    }
}
