package com.amazon.cloud9.older;


import android.content.Intent;
import android.net.Uri;

import com.amazon.cloud9.BrowserActivity;
import com.amazon.cloud9.Browsers;


import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the older browser (com.amazon.cloud9.BrowserActivity under the Cloud9 application) the
 * way a link from another app does, on a device that is on Wi-Fi, for tests run with
 * {@code @Config(application = AndroidBackedCloud9.class, shadows = {DeviceShadowWebIconDatabase.class, ...})}.
 */
public final class OlderBrowsers {
    private OlderBrowsers() {
    }

    /** Starts the browser with a VIEW intent for the URL, or a launcher intent (the home page) for null. */
    public static BrowserActivity start(String url) {
        Browsers.onWifi();
        final Intent intent = url == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        final BrowserActivity activity =
                Robolectric.buildActivity(BrowserActivity.class, intent).setup().windowFocusChanged(true).get();
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
