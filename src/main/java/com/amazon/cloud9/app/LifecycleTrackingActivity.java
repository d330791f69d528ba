package com.amazon.cloud9.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity base class which keeps track of the activity lifecycle state.
 * This allows background tasks (e.g. network callbacks) to check on
 * the state before committing UI changes.  This practice ensures that
 * changes will not be posted following a rotation or any other
 * destruction/recreation cycle.
 *
 */
public class LifecycleTrackingActivity extends Activity {
    private boolean isCreated = false;
    private boolean isStarted = false;
    private boolean isResumed = false;

    public boolean isActivityCreated() {
        return isCreated;
    }

    public boolean isActivityStarted() {
        return isStarted;   // Activity is started, though it may not be visible or at the top of the Activity stack
    }

    public boolean isActivityResumed() {
        return isResumed;
    }

    /**
     * Paused just means not resumed, so it is also true before the first onResume and after
     * onDestroy.
     */
    public boolean isActivityPaused() {
        return !isResumed;
    }

    public boolean isActivityStopped() {
        return !isStarted;
    }

    public boolean isActivityDestroyed() {
        return !isCreated;
    }

    @Override
    protected void onCreate(final Bundle savedState) {
        super.onCreate(savedState);
        isCreated = true;
        // Each callback sets every flag it implies, so the flags always reflect the last callback
        // seen, even if an earlier one was missed.
        isStarted = false;
        isResumed = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStarted = true;
        // onStart also clears the resumed flag, since a started activity is not yet resumed.
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStarted = false;
        isResumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isCreated = false;
        isStarted = false;
        isResumed = false;
    }
}
