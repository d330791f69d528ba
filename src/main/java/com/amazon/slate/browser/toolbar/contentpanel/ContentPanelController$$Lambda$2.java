package com.amazon.slate.browser.toolbar.contentpanel;

import org.chromium.base.Callback;

public final class ContentPanelController$$Lambda$2 implements Callback {
    public final ContentPanelController mController;

    public ContentPanelController$$Lambda$2(ContentPanelController controller) {
        mController = controller;
    }

    @Override
    public void onResult(Object result) {
        // The result is ignored; this only schedules bridge cleanup.
        mController.postBridgeCleanup();
    }
}
