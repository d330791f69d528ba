/*
 * Reports and clears the platform's saved form data, page passwords and HTTP auth credentials by
 * passing each call to the platform WebViewDatabase.
 */
package com.amazon.android.webkit.android;

import android.content.Context;
import android.webkit.WebViewDatabase;

import com.amazon.android.webkit.AmazonWebViewDatabase;

/**
 * The saved form data and passwords of the platform's web views.
 */
public class AndroidWebViewDatabase extends AmazonWebViewDatabase {

    private final WebViewDatabase database;

    public AndroidWebViewDatabase(Context context) {
        // The platform keeps one database per process, so every instance, made from any context,
        // acts on the same data.
        database = WebViewDatabase.getInstance(context);
    }

    @Override
    public boolean hasFormData() {
        return database.hasFormData();
    }

    /**
     * The annotation silences only the platform's deprecation of the saved-password calls.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void clearUsernamePassword() {
        database.clearUsernamePassword();
    }

    @Override
    public void clearHttpAuthUsernamePassword() {
        database.clearHttpAuthUsernamePassword();
    }

    @Override
    public void clearFormData() {
        database.clearFormData();
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean hasUsernamePassword() {
        return database.hasUsernamePassword();
    }

    @Override
    public boolean hasHttpAuthUsernamePassword() {
        return database.hasHttpAuthUsernamePassword();
    }
}
