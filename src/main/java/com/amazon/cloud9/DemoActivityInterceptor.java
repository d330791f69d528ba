/*
 * Asks a demo app whether this is a demo device by starting the CHECK action for a result. When
 * the answer is yes and the network is down, it launches the demo's movie feature in the web
 * category and finishes the host activity. onCreateInternal sends the query. onActivityResult
 * records the answer and checks at once. onStartInternal checks again on every start, so the
 * network state is tested anew each time.
 */
package com.amazon.cloud9;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import javax.annotation.concurrent.NotThreadSafe;

/**
 * The primary function is to detect if we should start demo by checking if
 * device is a demo device and whether network is available.
 */
@NotThreadSafe
public class DemoActivityInterceptor extends AbstractSymmetricActivityInterceptor {

    private static final String ACTION_CHECK = "amazon.kor.demo.CHECK";
    private static final String ACTION_FEATURE = "amazon.kor.demo.FEATURE";
    private static final String EXTRA_FEATURE_TYPE = "amazon.kor.demo.FEATURE_TYPE";
    private static final String EXTRA_FEATURE_CATEGORY = "amazon.kor.demo.FEATURE_CATEGORY";
    /**
     * Only RESPONSE_SUCCESS is compared against; any other result code, including the failure and
     * not-found codes, counts as not a demo device.
     */
    private static final int RESPONSE_SUCCESS = 1;
    private static final int RESPONSE_FAILURE = 2;
    private static final int RESPONSE_EXCEPTION = 3;
    private static final int RESPONSE_FEATURE_TYPE_NOT_FOUND = 101;
    private static final int RESPONSE_FEATURE_CATEGORY_NOT_FOUND = 102;
    private static final int RESPONSE_FEATURE_MEDIA_NOT_FOUND = 103;
    private static final String FEATURE_TYPE_MOVIE = "FEATURE_MOVIE";
    private static final String FEATURE_CATEGORY_WEB = "FEATURE_APP_WEB";

    private final Activity activity;
    private final int requestCode;
    /**
     * Stays false until a matching result arrives, so maybeStartDemo does nothing before then.
     */
    private boolean isDemoDevice = false;

    public DemoActivityInterceptor(final Activity activity, final int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public boolean onActivityResult(final int requestCode,
                                    final int resultCode,
                                    final Intent intent) {
        boolean success = false;
        // Only results carrying this interceptor's request code are handled; any other code
        // returns false without touching isDemoDevice.
        if (requestCode == this.requestCode) {
            if (resultCode == RESPONSE_SUCCESS) {
                isDemoDevice = true;
            } else {
                isDemoDevice = false;
            }
            maybeStartDemo();
            success = true;
        }
        return success;
    }

    @Override
    protected boolean onCreateInternal() {
        Intent intent = new Intent();
        intent.setAction(ACTION_CHECK);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // Demo app not present.
        }
        return false;
    }

    @Override
    protected boolean onStartInternal() {
        maybeStartDemo();
        return false;
    }

    /**
     * Check if we need to start demo app and start it when appropriate.
     */
    private void maybeStartDemo() {
        // Both conditions must hold; for example, a demo device that is connected stays in the
        // browser.
        if (isDemoDevice && !NetworkUtils.isConnected(activity)) {
            Intent intent = new Intent();
            intent.setAction(ACTION_FEATURE);
            intent.putExtra(EXTRA_FEATURE_TYPE, FEATURE_TYPE_MOVIE);
            intent.putExtra(EXTRA_FEATURE_CATEGORY, FEATURE_CATEGORY_WEB);
            activity.startActivity(intent);
            // Finishing after the launch leaves the demo app in front instead of the browser.
            activity.finish();
        }
    }
}
