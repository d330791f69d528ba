/*
 * Decides per context whether an update is needed, starts it, and reports readiness.
 */
package com.amazon.android.webkit;

import android.content.Context;

public interface AmazonWebKitUpdateHandler {

    boolean isUpdateRequired(Context context);

    void startUpdate();

    void setReadyListener(AmazonWebKitUpdateReadyListener readyListener);
}
