/*
 * Inflates the widget configuration layout without a parent and collects its buttons, ad frame and
 * clock image into a binding. inflate checks seven ids in order inside a labeled block, keeps five
 * of the views, and checks cardClock and guideline only for presence. It throws a
 * NullPointerException naming the first missing id. The constructor also exposes the clock image
 * under a second field name.
 */
package app.clock.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.prilavex.analoggalaxyclock.R;

import util.ContextUtil;

public final class WidgetConfigBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton btnCancel;

    @NonNull
    public final MaterialButton btnDone;

    @NonNull
    public final MaterialButton btnSettings;

    @NonNull
    public final FrameLayout frAdView;

    @NonNull
    public final AppCompatImageView ivWClock;

    /** The preview image, as the configuration screens read it. */
    @NonNull
    public final AppCompatImageView clockImage;

    public WidgetConfigBinding(@NonNull ConstraintLayout rootView,
            @NonNull MaterialButton btnCancel, @NonNull MaterialButton btnDone,
            @NonNull MaterialButton btnSettings, @NonNull FrameLayout frAdView,
            @NonNull AppCompatImageView ivWClock) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnDone = btnDone;
        this.btnSettings = btnSettings;
        this.frAdView = frAdView;
        this.ivWClock = ivWClock;
        // clockImage and ivWClock refer to the same view object, so a change made through either
        // one is seen through the other.
        this.clockImage = ivWClock;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static WidgetConfigBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's own layout_ attributes are not turned into layout
        // parameters, and the root is returned unattached.
        View root = inflater.inflate(R.layout.activity_widget_config, null, false);
        int id;
        missingId: {
            // The id is updated before each lookup, so it always names the view being sought. If
            // btnCancel and btnDone exist but btnSettings does not, the message names btnSettings.
            id = R.id.btnCancel;
            MaterialButton btnCancel = ContextUtil.findChildView(R.id.btnCancel, root);
            if (btnCancel == null) {
                break missingId;
            }
            id = R.id.btnDone;
            MaterialButton btnDone = ContextUtil.findChildView(R.id.btnDone, root);
            if (btnDone == null) {
                break missingId;
            }
            id = R.id.btnSettings;
            MaterialButton btnSettings = ContextUtil.findChildView(R.id.btnSettings, root);
            if (btnSettings == null) {
                break missingId;
            }
            id = R.id.cardClock;
            // cardClock must exist for inflate to succeed, but it is not passed to the binding.
            MaterialCardView cardClock = ContextUtil.findChildView(R.id.cardClock, root);
            if (cardClock == null) {
                break missingId;
            }
            // This cast runs after the first four lookups. A missing btnCancel therefore raises
            // NullPointerException first, while a root that is not a ConstraintLayout, with those
            // four views present, raises ClassCastException instead.
            ConstraintLayout constraintLayout = (ConstraintLayout) root;
            id = R.id.frAdView;
            FrameLayout frAdView = ContextUtil.findChildView(R.id.frAdView, root);
            if (frAdView == null) {
                break missingId;
            }
            id = R.id.guideline;
            // The guideline is required to be present but, like cardClock, is not stored.
            Guideline guideline = ContextUtil.findChildView(R.id.guideline, root);
            if (guideline == null) {
                break missingId;
            }
            id = R.id.ivWClock;
            AppCompatImageView ivWClock = ContextUtil.findChildView(R.id.ivWClock, root);
            if (ivWClock == null) {
                break missingId;
            }

            // Five of the seven looked-up views go to the constructor, which stores ivWClock
            // twice.
            return new WidgetConfigBinding(constraintLayout, btnCancel, btnDone, btnSettings,
                frAdView, ivWClock);
        }
        // Reached only through a break. It converts the last id set into its resource name for the
        // exception message.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
