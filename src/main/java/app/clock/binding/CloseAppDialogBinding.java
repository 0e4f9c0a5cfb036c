/*
 * Wraps an already inflated close-app dialog view. bind looks up five required children in a fixed
 * order and, if all are present, stores them with the root cast to ConstraintLayout. The first
 * null lookup ends the labeled block, and the id recorded at that point becomes the resource name
 * in a NullPointerException message.
 */
package app.clock.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.prilavex.analoggalaxyclock.R;

import util.ContextUtil;

public final class CloseAppDialogBinding implements ViewBinding {
    /**
     * variant is stored unchanged, and bind always passes 0.
     */
    public final int variant;

    @NonNull
    public final ConstraintLayout rootView;

    /**
     * The child fields are typed as plain View, so callers must cast to use button or text
     * methods. bind finds them as MaterialButton, FrameLayout, Guideline and AppCompatTextView.
     */
    @NonNull
    public final View btnCancelClose;

    @NonNull
    public final View btnCloseApp;

    @NonNull
    public final View frCloseAppAdview;

    @NonNull
    public final View guideline2;

    @NonNull
    public final View tvCloseMessage;

    public CloseAppDialogBinding(@NonNull ConstraintLayout rootView,
            @NonNull View btnCancelClose, @NonNull View btnCloseApp,
            @NonNull View frCloseAppAdview, @NonNull View guideline2,
            @NonNull View tvCloseMessage, int variant) {
        this.variant = variant;
        this.rootView = rootView;
        this.btnCancelClose = btnCancelClose;
        this.btnCloseApp = btnCloseApp;
        this.frCloseAppAdview = frCloseAppAdview;
        this.guideline2 = guideline2;
        this.tvCloseMessage = tvCloseMessage;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static CloseAppDialogBinding bind(@NonNull View view) {
        int id;
        missingId: {
            // The lookup order decides which id a failure reports. For example, with
            // btnCancelClose present and btnCloseApp absent, the error names btnCloseApp even if
            // later views are also absent.
            id = R.id.btnCancelClose;
            MaterialButton btnCancelClose = ContextUtil.findChildView(R.id.btnCancelClose, view);
            if (btnCancelClose == null) {
                break missingId;
            }
            id = R.id.btnCloseApp;
            MaterialButton btnCloseApp = ContextUtil.findChildView(R.id.btnCloseApp, view);
            if (btnCloseApp == null) {
                break missingId;
            }
            id = R.id.frCloseAppAdview;
            FrameLayout frCloseAppAdview = ContextUtil.findChildView(R.id.frCloseAppAdview, view);
            if (frCloseAppAdview == null) {
                break missingId;
            }
            id = R.id.guideline2;
            Guideline guideline2 = ContextUtil.findChildView(R.id.guideline2, view);
            if (guideline2 == null) {
                break missingId;
            }
            id = R.id.tvCloseMessage;
            AppCompatTextView tvCloseMessage = ContextUtil.findChildView(R.id.tvCloseMessage, view);
            if (tvCloseMessage == null) {
                break missingId;
            }

            // The view passed in must be a ConstraintLayout, or this cast throws
            // ClassCastException. That check runs only after all five lookups succeed.
            return new CloseAppDialogBinding((ConstraintLayout) view, btnCancelClose, btnCloseApp,
                frCloseAppAdview, guideline2, tvCloseMessage, 0);
        }
        // getResourceName turns the numeric id into its package-qualified resource name, so the
        // message states which view was missing.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
