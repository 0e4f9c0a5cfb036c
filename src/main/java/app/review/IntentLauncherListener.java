/*
 * Completion callback for a Play review-info request: when the task succeeded and an activity is
 * present, it takes the ReviewManager from the holder and launches the in-app review flow with the
 * resulting ReviewInfo. A failed task, a null activity or a null review manager ends the callback
 * with nothing launched.
 */
package app.review;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import java.util.Objects;

public final class IntentLauncherListener implements OnCompleteListener<ReviewInfo> {
    public final Activity activity;
    public final AppUpdateReviewManager holder;

    public IntentLauncherListener(Activity activity, AppUpdateReviewManager holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public final void onComplete(Task<ReviewInfo> task) {
        AppUpdateReviewManager manager = this.holder;
        // A null holder or task throws NullPointerException here, before the success check.
        Objects.requireNonNull(manager);
        Objects.requireNonNull(task);

        if (task.isSuccessful() && this.activity != null) {
            final ReviewManager injector = manager.reviewManager;
            // Without a review manager no dialog is launched.
            if (injector == null) {
                return;
            } else {
                final Activity activity = this.activity;
                // getResult is reached only after isSuccessful returned true.
                final Object result = task.getResult();
                final ReviewInfo reviewInfo = (ReviewInfo) result;
                injector.launchReviewFlow(activity, reviewInfo);
            }

        }

    }
}
