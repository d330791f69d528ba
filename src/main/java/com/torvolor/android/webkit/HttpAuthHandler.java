package com.torvolor.android.webkit;

/**
 * Answers a page's request for HTTP authentication.
 */
public abstract class HttpAuthHandler {
    /** Proceeds with the credentials without having the runtime store them. */
    public void proceed(String username, String password) {
        proceed(username, password, false);
    }

    public abstract void proceed(String username, String password, boolean savePassword);

    public abstract void cancel();

    /**
     * Stored credentials reach the client through WebViewClient.onReceivedHttpAuthCredentials, so
     * they may always be used.
     */
    public boolean useHttpAuthUsernamePassword() {
        return true;
    }
}
