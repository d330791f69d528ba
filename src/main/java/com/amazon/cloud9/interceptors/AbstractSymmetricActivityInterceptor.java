package com.amazon.cloud9.interceptors;

import android.content.Intent;

/**
 * An {@link ActivityLifecycleInterceptor} whose closing lifecycle events report
 * the interception decided at the matching opening event:
 * <ul>
 * <li> {@link #onDestroy()} reports what {@link #onCreate()} decided.</li>
 * <li> {@link #onStop()} reports what {@link #onStart()} decided.</li>
 * <li> {@link #onPause()} reports what {@link #onResume()} decided.</li>
 * </ul>
 * {@link #onStart()} and {@link #onNewIntent(Intent)} also intercept whenever
 * {@link #onCreate()} intercepted, and {@link #onResume()} whenever {@link #onStart()} did.
 *<P/>
 * Subclasses decide whether to intercept by overriding the
 * <code>on<i>lifecycle-event</i>Internal()</code> methods.
 */
public abstract class AbstractSymmetricActivityInterceptor implements ActivityLifecycleInterceptor {

    /**
     * Each opening decision is stored so the matching closing event can report it.
     */
    private boolean isInterceptingOnCreate;
    private boolean isInterceptingOnStart;
    private boolean isInterceptingOnResume;
    
    /** Set within {@link #onNewIntent(android.content.Intent)}. */
    private boolean isInterceptingOnNewIntent;
    
    /**
     * Returns whether the interceptor is currently in action during the onCreate
     * phase of the activity's lifecycle.
     */
    protected boolean isInterceptingOnCreate(){
        return this.isInterceptingOnCreate;
    }
    
    /**
     * Returns whether the interceptor is currently in action during the onStart
     * phase of the activity's lifecycle.
     */
    protected boolean isInterceptingOnStart(){
        return this.isInterceptingOnStart;
    }

    /**
     * Returns whether the interceptor is currently in action during the onResume
     * phase of the activity's lifecycle.
     */    
    protected boolean isInterceptingOnResume(){
        return this.isInterceptingOnResume;
    }
    
    protected boolean isInterceptingOnNewIntent() {
        return this.isInterceptingOnNewIntent;
    }

    /**
     * Closing hooks run whether or not the matching opening event intercepted.
     */
    protected void onDestroyInternal(){}
    
    protected void onStopInternal(){    }
    
    protected void onPauseInternal(){   }
    
    /**
     * Called from {@link #onCreate()}.
     * 
     * @return whether or not onCreate should be intercepted.
     */
    protected boolean onCreateInternal() {
        return false;
    }

    protected boolean onStartInternal() {
        return false;
    }

    protected boolean onResumeInternal() {
        return false;
    }
    
    /**
     * @return whether {@link #onNewIntent(Intent)} should be intercepted for this intent.
     */
    protected boolean onNewIntentInternal(Intent intent) {
        return false;
    }
    
    @Override
    public final boolean onCreate() {
        // Stored so that onDestroy reports this same decision.
        isInterceptingOnCreate = onCreateInternal();
        return isInterceptingOnCreate;
    }
    
    @Override
    public final boolean onNewIntent(Intent intent) {
        // The subclass hook is evaluated first so it always runs. An interception at onCreate
        // forces this one too.
        isInterceptingOnNewIntent = onNewIntentInternal(intent) 
                || isInterceptingOnCreate;
        return isInterceptingOnNewIntent;
    }
    
    @Override
    public final boolean onStart() {
        // Stays intercepting for the whole lifetime of an intercepted onCreate.
        isInterceptingOnStart = onStartInternal()
                || isInterceptingOnCreate;
        return isInterceptingOnStart;
    }
        
    @Override
    public final boolean onResume() {
    	// Follows the chain onCreate, onStart, onResume: any earlier interception carries forward.
    	isInterceptingOnResume = onResumeInternal()
    	        || isInterceptingOnStart;
        return isInterceptingOnResume;
    }
    
    @Override
    public final boolean onPause() {
        onPauseInternal();
        // Not recomputed; this is the decision made at onResume.
        return isInterceptingOnResume;
    }
    
    @Override
    final public boolean onStop() {
        onStopInternal();
        return isInterceptingOnStart;
    }
    
    @Override
    public final boolean onDestroy() {
        onDestroyInternal();
        return isInterceptingOnCreate;
    }
    
    /**
     * Not final and not tied to any opening event; defaults to not intercepting.
     */
    @Override
    public boolean onActivityResult(int requestCode, int responseCode, Intent intent) {
        return false;
    }
    
}
