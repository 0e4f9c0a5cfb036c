package app.transition;

import collection.FragmentTransitionMap;
import com.applovin.impl.gc_2;
import com.applovin.impl.sdk.EventServiceImpl;
import com.applovin.impl.v7_2;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import runtime.NullChecks;

import java.util.Map;

/**
 * Runnable that carries up to three arguments and a flag, and runs the action selected by {@code taskId}.
 */
@SuppressWarnings("rawtypes")
public final class TaskRunnable implements Runnable {
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final boolean flag;
    public final int taskId;

    public TaskRunnable(final EventServiceImpl ptr, final v7_2 postbacks, final Map parameters, final boolean shouldDelayFirstAttempt) {
        // taskId 4 has no case in run, so this instance always takes the default branch, which
        // passes the arguments back in the order given here.
        taskId = 4;
        this.primary = ptr;
        this.secondary = postbacks;
        this.tertiary = parameters;
        this.flag = shouldDelayFirstAttempt;
    }

    public TaskRunnable(final FragmentSet.FragmentHolder lastIn, final FragmentSet.FragmentHolder firstOut, final boolean isPop, final FragmentTransitionMap firstOutViews) {
        taskId = 0;

        this.primary = lastIn;
        this.secondary = firstOut;
        this.flag = isPop;
        this.tertiary = firstOutViews;
    }

    /**
     * Callers must pass objects matching the casts in run for the chosen taskId; a mismatch throws
     * ClassCastException only when run executes.
     */
    public TaskRunnable(final boolean shouldDispatch, final Object primary, final Object secondary, final Object tertiary, final int taskId) {
        this.taskId = taskId;
        this.flag = shouldDispatch;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    @Override
    public final void run() {
        // Any taskId other than 0 to 3 falls to the default branch and is treated as the
        // EventServiceImpl call.
        switch (taskId) {
            case 0:
                final FragmentSet.FragmentHolder lastIn = (FragmentSet.FragmentHolder) primary;
                final FragmentSet.FragmentHolder firstOut = (FragmentSet.FragmentHolder) secondary;
                final FragmentTransitionMap lastInViews = (FragmentTransitionMap) tertiary;
                // Fails with the given name if the views map is null, before any holder is read.
                NullChecks.checkNotNull(lastInViews, "$lastInViews");

                final ActivityModule inFragment = lastIn.fragment;
                final ActivityModule outFragment = firstOut.fragment;
                final FragmentTransitionImpl impl = FragmentDefaults.impl;
                // Both holders must carry a fragment; a null one fails here with the named check.
                NullChecks.checkNotNull(inFragment, "inFragment");
                NullChecks.checkNotNull(outFragment, "outFragment");
                break;
            case 3:
                gc_2.r(flag, ((MaxNativeAdListener) primary), ((String) secondary), ((MaxError) tertiary));
                break;
            case 1:
                gc_2.P(flag, ((MaxNativeAdListener) primary), ((MaxNativeAdView) secondary), ((MaxAd) tertiary));
                break;
            case 2:
                gc_2.w(flag, ((MaxAdListener) primary), ((MaxAd) secondary), ((MaxReward) tertiary));
                break;

            default:
                EventServiceImpl.a((EventServiceImpl) primary, ((v7_2) secondary), ((Map) tertiary), flag);
        }
    }
}
