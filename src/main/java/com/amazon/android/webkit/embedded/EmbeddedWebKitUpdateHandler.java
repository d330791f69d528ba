/*
 * Reports that no update is ever needed and signals readiness at once to any listener, while
 * startUpdate only logs an error.
 */
package com.amazon.android.webkit.embedded;

import android.content.Context;
import android.util.Log;

import com.amazon.android.webkit.AmazonWebKitUpdateHandler;
import com.amazon.android.webkit.AmazonWebKitUpdateReadyListener;

public class EmbeddedWebKitUpdateHandler implements AmazonWebKitUpdateHandler {

    @Override
    public boolean isUpdateRequired(Context context) {
        return false;
    }

    @Override
    public void startUpdate() {
        Log.e(EmbeddedWebKitUpdateHandler.class.getName(),
                "Unsupported method", new UnsupportedOperationException());
    }

    @Override
    public void setReadyListener(
            AmazonWebKitUpdateReadyListener listener) {
        if (listener != null) {
            // Called synchronously inside setReadyListener, before it returns.
            listener.onSuccess();
        }
    }
}
