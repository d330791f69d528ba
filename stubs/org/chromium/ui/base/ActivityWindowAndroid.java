// Stand-in for the Chromium engine's org.chromium.ui.base.ActivityWindowAndroid: the window of an activity.
package org.chromium.ui.base;

import android.app.Activity;

import org.chromium.ui.InsetObserver;

public class ActivityWindowAndroid extends WindowAndroid {
    public InsetObserver mInsetObserver;
    public final IntentRequestTrackerImpl mIntentRequestTracker;

    public ActivityWindowAndroid(Activity activity, IntentRequestTrackerImpl intentRequestTracker) {
        super(activity);
        mIntentRequestTracker = intentRequestTracker;
        mInsetObserver = new InsetObserver();
    }
}
