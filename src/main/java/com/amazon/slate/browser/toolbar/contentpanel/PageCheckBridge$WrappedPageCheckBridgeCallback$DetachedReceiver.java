package com.amazon.slate.browser.toolbar.contentpanel;

import org.chromium.base.Callback;

/** Put in place of a cleaned-up page check's receiver: a late result reaches no one. */
public final class PageCheckBridge$WrappedPageCheckBridgeCallback$DetachedReceiver implements Callback<Boolean> {
    @Override
    public void onResult(Boolean result) {}
}
