/*
 * Makes sure the application is initialized as each activity is created, unless that activity
 * initializes lazily.
 */
package com.amazon.cloud9;

import android.app.Activity;
import android.os.Bundle;

import com.amazon.cloud9.annotation.NonnullByDefault;

@NonnullByDefault
public class ApplicationInitializingLifecycleCallbacks extends AbstractActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Lazy-initializing activities are skipped, so their creation never triggers
        // initialization here.
        if (!(activity instanceof LazyApplicationInitializingActivity)) {
            BrowserApplication.fromAndroidContext(activity).initializeIfNeeded();
        }
    }
}
