/*
 * Gives the WebView one shared store for form data, saved logins and HTTP authentication
 * credentials by forwarding each call to one of two managers. Form-data queries and clearing go to
 * a FormDataManager, and login and HTTP-auth calls go to a PasswordDataManager. The single
 * instance is built when the class loads and is reached only through getInstance, so every caller
 * shares the same pair of managers.
 */
package com.amazon.android.webkit.embedded;

import com.amazon.android.chromium.content_extension.FormDataManager;
import com.amazon.android.chromium.content_extension.PasswordDataManager;
import com.amazon.android.webkit.AmazonWebViewDatabase;

/**
 * Database to store various form data from WebView.
 */
public class EmbeddedWebViewDatabase extends AmazonWebViewDatabase {

    /**
     * Built eagerly during class initialisation, so getInstance never returns null and needs no
     * locking of its own.
     */
    private static final EmbeddedWebViewDatabase sInstance =
            new EmbeddedWebViewDatabase();

    private FormDataManager mFormManager = new FormDataManager();
    private PasswordDataManager mPasswordManager = new PasswordDataManager();

    static EmbeddedWebViewDatabase getInstance() {
        return sInstance;
    }

    private EmbeddedWebViewDatabase() {}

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
        mPasswordManager.clearUsernamePassword();
    }

    @Override
    public boolean hasUsernamePassword() {
        return mPasswordManager.hasUsernamePassword();
    }

    @Override
    public void clearHttpAuthUsernamePassword() {
        mPasswordManager.clearHttpAuthUsernamePassword();
    }

    @Override
    public boolean hasHttpAuthUsernamePassword() {
        return mPasswordManager.hasHttpAuthUsernamePassword();
    }

    /**
     * Package-private, so only classes in this package can store credentials. Entries are keyed by
     * host and realm, and getHttpAuthUsernamePassword needs the same pair to read them back.
     */
    void setHttpAuthUsernamePassword(String host, String realm,
            String username, String password) {
        mPasswordManager.setHttpAuthUsernamePassword(host, realm, username,
                password);
    }

    String[] getHttpAuthUsernamePassword(String host, String realm) {
        return mPasswordManager.getHttpAuthUsernamePassword(host, realm);
    }
}
