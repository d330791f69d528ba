package com.amazon.cloud9;

import android.app.Activity;
import android.content.Intent;

import com.amazon.android.webkit.AmazonWebKitFactories;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends the host activity off to WebKitUpdateActivity when a WebKit update is required.
 */
public class WebKitUpdateInterceptor extends AbstractSymmetricActivityInterceptor {

    private static final Logger log = LoggerFactory.getLogger(WebKitUpdateInterceptor.class);

    private final Activity activity;
    private final Intent savedIntent;

    /**
     * Construct a WebKit update interceptor which will trigger an update if
     * required. The intent of the given activity is saved so that it can be
     * restarted after the update.
     */
    public WebKitUpdateInterceptor(Activity activity) {
        this.activity = activity;
        // The intent is captured at construction so the same launch can be replayed after the
        // update.
        this.savedIntent = activity.getIntent();
    }

    @Override
    public boolean onCreateInternal() {
        final boolean intercept = AmazonWebKitFactories.getDefaultFactory().getUpdateHandler()
                .isUpdateRequired(activity);

        // The host activity is finished and the update activity gets the original intent. The
        // return value tells the caller whether an update was triggered.
        if (intercept) {
            activity.finish();
            Intent updateIntent = new Intent(activity, WebKitUpdateActivity.class);
            updateIntent.putExtra(WebKitUpdateActivity.EXTRA_SAVED_INTENT, savedIntent);
            activity.startActivity(updateIntent);
        }

        return intercept;
    }
}
