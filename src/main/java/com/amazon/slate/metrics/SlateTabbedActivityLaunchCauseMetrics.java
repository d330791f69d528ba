/*
 * Leaves the launch cause calculation to the parent class and only adds a debug log of the
 * activity referrer extra from the launching intent.
 */
package com.amazon.slate.metrics;

import android.util.Log;


import org.chromium.base.IntentUtils;
import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.app.metrics.TabbedActivityLaunchCauseMetrics;

public final class SlateTabbedActivityLaunchCauseMetrics extends TabbedActivityLaunchCauseMetrics {
    public final ChromeActivity mActivity;

    public SlateTabbedActivityLaunchCauseMetrics(ChromeActivity activity) {
        super(activity);
        mActivity = activity;
    }

    /** @Overrides TabbedActivityLaunchCauseMetrics#computeIntentLaunchCause() */
    @Override
    public final int computeIntentLaunchCause() {
        // IntentUtils.safeGetStringExtra returns null rather than throwing when the extra can't be
        // read, so a missing referrer just logs "null".
        Log.d("cr_SlateTALaunchCauseMetrics",
                "Received intent with referrer: "
                        + IntentUtils.safeGetStringExtra(
                                mActivity.getIntent(), "org.chromium.chrome.browser.activity_referrer"));
        return super.computeIntentLaunchCause();
    }
}
