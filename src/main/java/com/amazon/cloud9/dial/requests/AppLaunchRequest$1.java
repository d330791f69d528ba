package com.amazon.cloud9.dial.requests;

import com.amazon.slate.browser.InstantShareActivity;

import org.chromium.base.metrics.RecordHistogram;

/**
 * Callback of an AppLaunchRequest, run on its callback executor.
 */
public final class AppLaunchRequest$1 implements Runnable {
    // 0 for the error callback, 1 for the launch callback.
    public final int mCallbackType;
    public final AppLaunchRequest mRequest;

    /**
     * Neither the exception nor the launch details are kept; only mCallbackType decides what run()
     * does.
     */
    public AppLaunchRequest$1(AppLaunchRequest request, final Exception exception) {
        mCallbackType = 0;
        mRequest = request;
    }

    public AppLaunchRequest$1(AppLaunchRequest request, int responseCode, String appInstanceId) {
        mCallbackType = 1;
        mRequest = request;
    }

    @Override
    public void run() {
        // Type 0 records one error sample and shows the activity's error display; any other type
        // does nothing.
        switch (mCallbackType) {
            case 0: {
                InstantShareActivity activity = mRequest.mCallback.activity;
                RecordHistogram.recordCount100Histogram(1, "InstantShare.Client.Discovery.Error");
                activity.displayError();
                return;
            }
            default:
                // Nothing to do once the application has been launched.
                return;
        }
    }
}
