package com.amazon.cloud9.older;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.amazon.cloud9.BrowserActivity;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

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
        final NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The device names its network type; the host's network info leaves the name out.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ReflectionHelpers.setField(wifi, "mSubtypeName", "");
        final ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        final Intent intent = url == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        final BrowserActivity activity =
                Robolectric.buildActivity(BrowserActivity.class, intent).setup().windowFocusChanged(true).get();
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
