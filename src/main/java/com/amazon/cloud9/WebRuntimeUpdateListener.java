package com.amazon.cloud9;

import android.app.Activity;
import android.os.Bundle;

/**
 * Sends each activity that starts while the web runtime needs an update to the update screen
 * first ({@link WebKitUpdateInterceptor}); the update screen then starts it again.
 */
public class WebRuntimeUpdateListener extends AbstractActivityLifecycleCallbacks {

    private static WebRuntimeUpdateListener instance;

    private WebRuntimeUpdateListener() {
    }

    public static synchronized void initialize(BrowserApplication application) {
        if (instance == null) {
            instance = new WebRuntimeUpdateListener();
        }
    }

    public static WebRuntimeUpdateListener getInstance() {
        if (instance == null) {
            throw new IllegalStateException("WebRuntimeUpdateListener is not initialized");
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (!(activity instanceof WebKitUpdateActivity)) {
            new WebKitUpdateInterceptor(activity).onCreate();
        }
    }
}
