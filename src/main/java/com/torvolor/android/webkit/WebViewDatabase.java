package com.torvolor.android.webkit;

import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared singleton whose password-clearing calls forward to GlobalSettings, while the form-data
 * and stored-credential calls do nothing or report false.
 */
public class WebViewDatabase {
	private static 		WebViewDatabase mInstance = null;
	private static final Logger log = LoggerFactory.getLogger(WebViewDatabase.class);
	
	// Private constructor
	private WebViewDatabase() {
	}

	/**
	 * The context is not used; every caller gets the same lazily created instance.
	 */
	public static synchronized WebViewDatabase getInstance(Context context) {
		return SingletonHolder.instance;
	}

	@WebkitStub @Deprecated
	public boolean hasUsernamePassword() {
		return false;
	}

	public void clearFormData() {
	}

	// Clears the passwords.
	public void clearUsernamePassword() {
		GlobalSettings.instance().clearPasswords();
	}

	// Clears the HTTP credential cache.
	public void clearHttpAuthUsernamePassword() {
	    // Makes the same clearPasswords call as clearUsernamePassword, so both methods have the
	    // same effect.
	    GlobalSettings.instance().clearPasswords();
	}
	
    private static class SingletonHolder {
        public static final WebViewDatabase instance = new WebViewDatabase();
    }
}
