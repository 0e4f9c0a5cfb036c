/*
 * Holds direct references to the time-window dialog's views so callers skip findViewById; getRoot
 * hands back the ConstraintLayout root.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.prilavex.analoggalaxyclock.widget.CircleAlarmTimerView;

/**
 * Holds the views of the speak-time window dialog (R.layout.dialog_timeselection).
 */
public final class TimeSelectionBinding implements ViewBinding {
    /**
     * The view that getRoot returns as the binding's root.
     */
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * The Cancel and Save buttons; this class attaches no handlers to them.
     */
    @NonNull
    public final MaterialButton btnCancel;

    @NonNull
    public final MaterialButton btnSave;

    @NonNull
    public final CircleAlarmTimerView timeSelectionView;

    @NonNull
    public final AppCompatTextView tvEndTime;

    @NonNull
    public final AppCompatTextView tvStartTime;

    /**
     * Only stores the views it is given; every one is marked non-null, so passing null breaks that
     * contract.
     */
    public TimeSelectionBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton btnCancel,
            @NonNull MaterialButton btnSave, @NonNull CircleAlarmTimerView timeSelectionView,
            @NonNull AppCompatTextView tvEndTime, @NonNull AppCompatTextView tvStartTime) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnSave = btnSave;
        this.timeSelectionView = timeSelectionView;
        this.tvEndTime = tvEndTime;
        this.tvStartTime = tvStartTime;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
