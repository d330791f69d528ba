/*
 * Binds one ContentPanelController to a Callback, so any result, including null or a value of any
 * type, triggers that controller's postBridgeCleanup again on every call.
 */
package com.amazon.slate.browser.toolbar.contentpanel;

import org.chromium.base.Callback;

public final class ContentPanelController$BridgeCleanupCallback implements Callback {
    public final ContentPanelController mController;

    public ContentPanelController$BridgeCleanupCallback(ContentPanelController controller) {
        mController = controller;
    }

    @Override
    public void onResult(Object result) {
        // The result is ignored; this only schedules bridge cleanup.
        mController.postBridgeCleanup();
    }
}
