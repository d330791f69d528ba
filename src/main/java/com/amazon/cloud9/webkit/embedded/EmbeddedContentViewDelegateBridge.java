/*
 * Routes the JavaScript alert, confirm, prompt and before-unload events to an
 * EmbeddedContentViewDelegate with their arguments unchanged. This includes the
 * IronJavaScriptDialog through which the delegate gives its answer.
 */
package com.amazon.cloud9.webkit.embedded;

import com.amazon.android.chromium.content_extension.ContentViewDelegateBridge;
import com.amazon.android.chromium.content_extension.IronJavaScriptDialog;

public class EmbeddedContentViewDelegateBridge extends ContentViewDelegateBridge {

    EmbeddedContentViewDelegate mDelegate;

    public EmbeddedContentViewDelegateBridge(EmbeddedContentViewDelegate delegate) {
        // The assert only runs when assertions are enabled; otherwise a null delegate fails later,
        // at the first dialog callback.
        assert delegate != null;
        mDelegate = delegate;
    }

    @Override
    protected void onJsAlert(String url, String message, IronJavaScriptDialog callback) {
        mDelegate.onJsAlert(url, message, callback);
    }

    @Override
    protected void onJsConfirm(String url, String message, IronJavaScriptDialog callback) {
        mDelegate.onJsConfirm(url, message, callback);
    }

    @Override
    protected void onJsPrompt(String url, String message, String defaultValue,
            IronJavaScriptDialog callback) {
        mDelegate.onJsPrompt(url, message, defaultValue, callback);
    }

    @Override
    protected void onJsBeforeUnload(String url, String message, IronJavaScriptDialog callback) {
        mDelegate.onJsBeforeUnload(url, message, callback);
    }
}
