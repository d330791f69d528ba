package com.amazon.cloud9;

import android.content.Intent;

/**
 * Intercepts lifecycle hooks of Android activity.
 */
public interface ActivityLifecycleInterceptor {
    /**
     * @see Activity#onCreate(Bundle)
     * @return true if lifecycle event is handled and the instance will intercept other related events
     */
    boolean onCreate();

    /**
     * @see Activity#onStart()
     * @return true if lifecycle event is handled
     */
    boolean onStart();

    /**
     * @see Activity#onNewIntent(Intent)
     * @return true if lifecycle event is handled
     */
    boolean onNewIntent(Intent intent);

    /**
     * @see Activity#onResume()
     * @return true if lifecycle event is handled
     */
    boolean onResume();

    /**
     * @see Activity#onPause()
     * @return true if lifecycle event is handled
     */
    boolean onPause();

    /**
     * @see Activity#onStop()
     * @return true if lifecycle event is handled
     */
    boolean onStop();

    /**
     * @see Activity#onDestroy()
     * @return true if lifecycle event is handled
     */
    boolean onDestroy();

    /**
     * @see Activity#onActivityResult(int, int, Intent)
     * @return true if lifecycle event is handled
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
