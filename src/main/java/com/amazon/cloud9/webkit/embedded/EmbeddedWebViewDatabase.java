/*
 * Keeps one shared instance that forwards form data checks and clearing, and saved login clearing,
 * to a single FormDataManager.
 */
package com.amazon.cloud9.webkit.embedded;

import com.amazon.android.chromium.content_extension.FormDataManager;
import com.amazon.cloud9.webkit.AmazonWebViewDatabase;

public class EmbeddedWebViewDatabase extends AmazonWebViewDatabase {

    // Singleton instance.
    private static final EmbeddedWebViewDatabase sInstance = new EmbeddedWebViewDatabase();

    /**
     * Created once with the singleton, so every caller shares the same manager.
     */
    private FormDataManager mFormManager = new FormDataManager();

    /**
     * Package-private accessor; the instance is built eagerly when the class is initialised.
     */
    static EmbeddedWebViewDatabase getInstance() {
        return sInstance;
    }

    private EmbeddedWebViewDatabase() {
        // Don't allow instances. Private constructor.
    }

    @Override
    public void clearFormData() {
        mFormManager.clearFormData();
    }

    @Override
    public boolean hasFormData() {
        return mFormManager.hasFormData();
    }

    @Override
    public void clearUsernamePassword() {
        mFormManager.clearUsernamePassword();
    }
}
