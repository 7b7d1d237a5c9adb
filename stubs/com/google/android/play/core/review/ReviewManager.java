// Stand-in for com.google.android.play.core.review.ReviewManager (Play In-App Review AAR). No
// review card is shown and Play is not asked: each launched flow is recorded for a test to read.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReviewManager {
    /** The activities a review flow was launched on, oldest first. */
    public static final List<Activity> launchedOn = new CopyOnWriteArrayList<>();

    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    /**
     * Fails, as Play does, without an activity or the ReviewInfo a request gave.
     */
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        if (activity == null || reviewInfo == null) {
            return Tasks.forException(new IllegalArgumentException("activity and ReviewInfo are needed"));
        }
        launchedOn.add(activity);
        return Tasks.forResult(null);
    }
}
