package app.review;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import review.ReviewInfo;
import review.ReviewResultReceiver;

import intrinsics.NullChecks;

import injection.AppInjector;

/**
 * Runs when the review info request completes and, if it succeeded, opens the Play review dialog
 * over the given activity.
 */
public final class IntentLauncherListener implements OnCompleteListener {
    public final Activity activity;
    public final AppUpdateReviewManager holder;

    public IntentLauncherListener(Activity activity, AppUpdateReviewManager holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public final void onComplete(Task task) {
        AppUpdateReviewManager manager = this.holder;
        // Throws before any task handling if the manager is null.
        NullChecks.checkParameterNotNull(manager, "$this_runCatching");
        NullChecks.checkParameterNotNull(task, "task");

        // A failed task or a missing activity ends here without showing anything.
        if (task.isSuccessful() && this.activity != null) {
            final AppInjector injector = manager.appInjector;
            // Without an injector there is no handler for the result receiver, so no dialog is
            // launched.
            if (injector == null) {
                return;
            } else {
                final Activity activity = this.activity;
                final Object result = task.getResult();
                final ReviewInfo reviewInfo = (ReviewInfo) result;
                // A no-op review has nothing to show; otherwise launch the review dialog.
                if (reviewInfo.isNoOp()) {
                    Tasks.forResult(null);
                } else {
                    // The wrapper activity receives the confirmation intent, the current system UI
                    // visibility flags so its window matches, and a receiver that completes the
                    // task source.
                    final Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                    intent.putExtra("confirmation_intent", reviewInfo.getConfirmationIntent());
                    intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
                    final TaskCompletionSource source = new TaskCompletionSource();
                    intent.putExtra("result_receiver", new ReviewResultReceiver((Handler) injector.handler, source));
                    // The returned task is not kept, so the caller is not told when the review
                    // flow ends.
                    activity.startActivity(intent);
                    source.getTask();
                }
            }

        }

    }
}
