package com.amazon.cloud9.demo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.amazon.cloud9.NetworkInfoCache;
import com.amazon.cloud9.interceptors.AbstractSymmetricActivityInterceptor;

import javax.annotation.concurrent.NotThreadSafe;

/**
 * Asks the demo app whether this device is a demo device and, while offline,
 * launches the demo feature instead of the activity.
 */
@NotThreadSafe
public class DemoActivityInterceptor extends AbstractSymmetricActivityInterceptor {

    /**
     * {@code CHECK} action to find out from the demo app if this device is used
     * for demo.
     */
    private static final String ACTION_CHECK = "amazon.kor.demo.CHECK";
    /**
     * {@code FEATURE} action to start a type of activity.
     */
    private static final String ACTION_FEATURE = "amazon.kor.demo.FEATURE";
    /**
     * {@link Intent} extra for the feature type, e.g.
     * {@value DemoActivityInterceptor#FEATURE_TYPE_MOVIE}.
     */
    private static final String EXTRA_FEATURE_TYPE = "amazon.kor.demo.FEATURE_TYPE";
    /**
     * {@link Intent} extra for the feature category, e.g.
     * {@value DemoActivityInterceptor#FEATURE_CATEGORY_WEB}.
     */
    private static final String EXTRA_FEATURE_CATEGORY = "amazon.kor.demo.FEATURE_CATEGORY";
    /**
     * Feature type movie.
     */
    private static final String FEATURE_TYPE_MOVIE = "FEATURE_MOVIE";
    /**
     * Feature category web.
     */
    private static final String FEATURE_CATEGORY_WEB = "FEATURE_APP_WEB";

    /**
     * Demo response: success.
     */
    private static final int RESPONSE_SUCCESS = 1;
    /**
     * Demo response: failure.
     */
    private static final int RESPONSE_FAILURE = 2;
    /**
     * Demo response: exception.
     */
    private static final int RESPONSE_EXCEPTION = 3;
    /**
     * Demo response: feature type not found.
     */
    private static final int RESPONSE_FEATURE_TYPE_NOT_FOUND = 101;
    /**
     * Demo response: feature category not found.
     */
    private static final int RESPONSE_FEATURE_CATEGORY_NOT_FOUND = 102;
    /**
     * Demo response: feature media not found.
     */
    private static final int RESPONSE_FEATURE_MEDIA_NOT_FOUND = 103;

    /**
     * {@link Activity} which this is intercepting.
     */
    private final Activity activity;
    /**
     * Request code used when asking the demo app if this device is supposed
     * to be used for demo.  See
     * {@link Activity#startActivityForResult(Intent, int)}.
     */
    private final int requestCode;

    /**
     * Whether the demo app reported this device as a demo device; false until
     * it has answered.
     */
    private boolean isDemoDevice = false;

    /**
     * Constructor.
     *
     * @param activity
     *     {@link Activity} which this is intercepting
     * @param requestCode
     *     request code used when asking the demo app if this device is
     *     supposed to be used for demo
     */
    public DemoActivityInterceptor(final Activity activity,
        final int requestCode) {
        super();
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    protected boolean onCreateInternal() {
        // The check is sent with startActivityForResult so the demo app's answer comes back
        // through onActivityResult under this.requestCode.
        Intent intent = new Intent();
        intent.setAction(ACTION_CHECK);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // no demo app installed
        }
        return false;
    }

    @Override
    protected boolean onStartInternal() {
        // This re-checks on every start, so a demo device that has gone offline since the answer
        // arrived still gets the demo. Before any answer arrives isDemoDevice is false and this
        // does nothing.
        maybeStartDemo();
        return false;
    }

    @Override
    public boolean onActivityResult(final int requestCode,
        final int resultCode, final Intent data) {
        boolean result = false;
        // Only results for this interceptor's own request code are consumed; any other code
        // returns false.
        if (requestCode == this.requestCode) {
            // Any result code other than RESPONSE_SUCCESS, including the failure codes, marks the
            // device as not a demo device.
            isDemoDevice = resultCode == RESPONSE_SUCCESS;
            maybeStartDemo();
            result = true;
        }
        return result;
    }

    /**
     * Launches the movie feature only when the device is a demo device and the network is not
     * connected at the moment of the call.
     */
    private void maybeStartDemo() {
        if (isDemoDevice && !NetworkInfoCache.getInstance().isConnected()) {
            Intent intent = new Intent();
            intent.setAction(ACTION_FEATURE);
            intent.putExtra(EXTRA_FEATURE_TYPE, FEATURE_TYPE_MOVIE);
            intent.putExtra(EXTRA_FEATURE_CATEGORY, FEATURE_CATEGORY_WEB);
            activity.startActivity(intent);
            // The intercepted activity is finished so it does not stay behind the demo feature.
            activity.finish();
        }
    }
}
