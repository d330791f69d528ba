package com.amazon.webruntime;

/**
 * Listener used for reporting if the update was successful or not.
 * These callbacks will be called on the UI thread.
 */
public interface WebRuntimeUpdateListener {
    /**
     * Called if the update was successful. 
     */
    void onSuccess();
    
    /**
     * Called if the update failed.
     */
    void onFailure();
}
