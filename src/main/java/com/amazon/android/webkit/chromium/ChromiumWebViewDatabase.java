package com.amazon.android.webkit.chromium;

import android.content.Context;

import com.amazon.android.webkit.AmazonWebViewDatabase;
import com.torvolor.android.webkit.WebViewDatabase;

/**
 * Implementation of the {@link AmazonWebViewDatabase} that uses Chromium.
 */
public class ChromiumWebViewDatabase extends AmazonWebViewDatabase {

	private Context context;

	/**
	 * Constructor for creating a new {@link ChromiumWebViewDatabase}.
	 *
	 * @param context the {@link Context} in which to use this web view database.
	 */
	public ChromiumWebViewDatabase(Context context) {
		this.context = context;
	}

	@Override
	public void clearFormData() {
		// Looks up the database instance for the stored context on every call instead of caching
		// it.
		WebViewDatabase.getInstance(context).clearFormData();
	}

	@Override
	public void clearUsernamePassword() {
		WebViewDatabase.getInstance(context).clearUsernamePassword();
	}

	@Override
	public void clearHttpAuthUsernamePassword() {
		WebViewDatabase.getInstance(context).clearHttpAuthUsernamePassword();
	}
}
