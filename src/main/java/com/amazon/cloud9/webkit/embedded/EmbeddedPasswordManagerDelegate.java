/*
 * The password manager's save prompt is bridged to the embedding content view.
 * showSavePasswordDialog hands mClient a callback whose three choices each call the matching
 * inherited savePassword method with the same id, tying the user's answer to the prompt that
 * raised it.
 */
package com.amazon.cloud9.webkit.embedded;

import com.amazon.android.chromium.content_extension.IronPasswordManagerClient;
import com.amazon.cloud9.webkit.AmazonSavePasswordCallback;

/**
 * Interface Specific Implementation of {@link IronPasswordManagerClient}.
 */
public class EmbeddedPasswordManagerDelegate extends IronPasswordManagerClient {
    private final EmbeddedContentViewDelegate mClient;

    /**
     * Constructor.
     *
     * @param contentViewClient : Represents the ContentViewClient class.
     * @param nativeWebContentsAndroid : Pointer to native web contents.
     */
    public EmbeddedPasswordManagerDelegate(EmbeddedContentViewDelegate contentViewClient,
            long nativeWebContentsAndroid) {
        super(nativeWebContentsAndroid);
        // Only enforced when assertions are enabled; otherwise a null client fails at the first
        // dialog.
        assert contentViewClient != null;
        mClient = contentViewClient;
    }

    @Override
    public void showSavePasswordDialog(final int id) {
        // The final id is captured by the anonymous callback, so the answer can arrive any time
        // later.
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
