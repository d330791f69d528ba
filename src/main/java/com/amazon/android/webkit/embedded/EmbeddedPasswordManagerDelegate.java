/*
 * Routes the native save-password prompt to the content view delegate. The user's choice is turned
 * back into a call on the native client for the same prompt id.
 */
package com.amazon.android.webkit.embedded;

import com.amazon.android.chromium.content_extension.IronPasswordManagerClient;
import com.amazon.android.webkit.AmazonSavePasswordCallback;

public class EmbeddedPasswordManagerDelegate extends IronPasswordManagerClient {
    private final EmbeddedContentViewDelegate mClient;

    public EmbeddedPasswordManagerDelegate(EmbeddedContentViewDelegate client,
                                           long nativeWebContents) {
        super(nativeWebContents);
        // Checked only when assertions are enabled; otherwise a null client fails later in
        // showSavePasswordDialog.
        assert client != null;
        mClient = client;
    }

    @Override
    public void showSavePasswordDialog(final int id) {
        // The id is captured, so whichever choice the callback receives answers the matching
        // prompt.
        mClient.onSavePassword(new AmazonSavePasswordCallback() {
            @Override
            public void notNow() {
                savePasswordNotNow(id);
            }

            @Override
            public void never() {
                savePasswordNever(id);
            }

            @Override
            public void remember() {
                savePasswordRemember(id);
            }
        });
    }
}
