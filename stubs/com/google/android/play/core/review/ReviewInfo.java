// Stand-in for com.google.android.play.core.review.ReviewInfo (Play In-App Review AAR).
package com.google.android.play.core.review;

/**
 * Opaque: what requestReviewFlow hands out and launchReviewFlow takes back.
 */
public final class ReviewInfo {
    ReviewInfo() {
    }
}
