package com.amazon.slate.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Hands a navigation to an address the browser does not load itself (another app's scheme, or an
 * intent: address) to the app that takes it.
 */
public class IntentInterceptor implements UrlInterceptor {
    /** The schemes the browser loads itself. */
    public static final List<String> BROWSER_SCHEMES = Arrays.asList(
            "http", "https", "about", "chrome", "chrome-native", "file", "data", "javascript", "blob", "content",
            "silk");

    public final Context mContext;

    /** The tab's activity, or the application when the tab has none yet. */
    public IntentInterceptor(org.chromium.chrome.browser.app.ChromeActivity activity) {
        mContext = activity != null ? activity : org.chromium.base.ContextUtils.getApplicationContext();
    }

    public IntentInterceptor(org.chromium.chrome.browser.tab.Tab tab) {
        mContext = tab.getContext();
    }

    /** A copy of the intent with its data URI's scheme in lower case (as the platform normalises it). */
    public static android.content.Intent normalizeIntent(android.content.Intent intent) {
        if (intent == null) return null;
        android.content.Intent normalized = new android.content.Intent(intent);
        if (intent.getData() != null) normalized.setDataAndType(intent.getData().normalizeScheme(), intent.getType());
        return normalized;
    }

    /** Starts the app that takes the URL, if its scheme is no browser's and an app takes it. */
    @Override
    public boolean maybeInterceptUrl(String url) {
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        if (mContext == null || scheme == null || BROWSER_SCHEMES.contains(scheme.toLowerCase(Locale.ROOT))) {
            return false;
        }
        Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            return false;
        }
        // A page names no component of its own choosing.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        if (intent.resolveActivity(mContext.getPackageManager()) == null) {
            return false;
        }
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
        return true;
    }
}
