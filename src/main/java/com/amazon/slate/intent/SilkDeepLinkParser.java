package com.amazon.slate.intent;

import android.content.Intent;
import android.net.Uri;

/**
 * Written from its callers: the browser's own deep links. A link to the custom tabs screen is a VIEW
 * intent for silk://customtabs (its url parameter names the page; EchoLaunchIntentDispatcher unwraps it).
 */
public final class SilkDeepLinkParser {
    public static final String SCHEME = "silk";
    public static final String CUSTOM_TABS_HOST = "customtabs";

    public static boolean isSilkDeepLinkIntentToCustomTabs(Intent intent) {
        if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction())) {
            return false;
        }
        Uri data = intent.getData();
        return data != null && SCHEME.equals(data.getScheme()) && CUSTOM_TABS_HOST.equals(data.getHost());
    }
}
