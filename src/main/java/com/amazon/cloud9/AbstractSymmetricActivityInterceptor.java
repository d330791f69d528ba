package com.amazon.cloud9;

import android.content.Intent;

/**
 * Forwards lifecycle calls and provides the status around whether current
 * implementation has intercepted previous lifecycle events. For example,
 * onCreateInternal may return true indicating it is intercepting/handling the
 * onCreate event. Further onPause, onStop and onDestroy report the same
 * interception state as the matching onResume, onStart and onCreate calls.
 * In other words, it's symmetric.
 *
 */
public abstract class AbstractSymmetricActivityInterceptor implements ActivityLifecycleInterceptor {
    /**
     * These flags are set by the forward lifecycle calls and reported back by the matching
     * teardown calls.
     */
    private boolean isInterceptingOnCreate;
    private boolean isInterceptingOnStart;
    private boolean isInterceptingOnResume;
    private boolean isInterceptingOnNewIntent;

    protected boolean isInterceptingOnCreate() {
        return isInterceptingOnCreate;
    }

    protected boolean isInterceptingOnStart() {
        return isInterceptingOnStart;
    }

    protected boolean isInterceptingOnResume() {
        return isInterceptingOnResume;
    }

    protected boolean isInterceptingOnNewIntent() {
        return isInterceptingOnNewIntent;
    }

    /**
     * @return true if this object will intercept the onCreate event.
     */
    protected boolean onCreateInternal() {
        return false;
    }

    protected boolean onNewIntentInternal(Intent intent) {
        return false;
    }

    protected boolean onStartInternal() {
        return false;
    }

    protected boolean onResumeInternal() {
        return false;
    }

    protected void onPauseInternal() {
    }

    protected void onStopInternal() {
    }

    protected void onDestroyInternal() {
    }

    /**
     * The public hooks are final. Subclasses override only the *Internal methods so that the
     * symmetry cannot be bypassed.
     */
    @Override
    public final boolean onCreate() {
        this.isInterceptingOnCreate = onCreateInternal();
        return isInterceptingOnCreate;
    }

    @Override
    public final boolean onNewIntent(Intent newIntent) {
        // Intercepting onCreate implies intercepting every later new intent, whatever
        // onNewIntentInternal returns.
        this.isInterceptingOnNewIntent = onNewIntentInternal(newIntent) || isInterceptingOnCreate;
        return isInterceptingOnNewIntent;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * This activity interceptor should handle events that start while
     * this activity is created.
     */
    @Override
    public final boolean onStart() {
        // The flags cascade. Example: if onCreateInternal returns true, then onStart and onResume
        // return true, and so do onPause, onStop and onDestroy.
        this.isInterceptingOnStart = onStartInternal() || isInterceptingOnCreate;
        return isInterceptingOnStart;
    }

    /**
     * This activity interceptor should handle events that start while
     * this activity is started.
     */
    @Override
    public final boolean onResume() {
        this.isInterceptingOnResume = onResumeInternal() || isInterceptingOnStart;
        return isInterceptingOnResume;
    }

    /**
     * This activity interceptor should only handle pause events when this
     * activity has been resumed.
     */
    @Override
    public final boolean onPause() {
        // The internal hook always runs. The return value reflects only what the matching onResume
        // decided.
        onPauseInternal();
        return isInterceptingOnResume;
    }

    /**
     * This activity interceptor should only handle events that stop while
     * this activity is started.
     */
    @Override
    public final boolean onStop() {
        onStopInternal();
        return isInterceptingOnStart;
    }

    /**
     * This activity interceptor should only handle destroy events when this
     * activity has been created.
     */
    @Override
    public final boolean onDestroy() {
        onDestroyInternal();
        return isInterceptingOnCreate;
    }

}
