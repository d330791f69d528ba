package com.amazon.cloud9;

import static org.junit.Assert.fail;

import android.content.Intent;
import android.net.Uri;

import com.amazon.cloud9.browsing.BrowserActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Starts the tablet browser the way its launcher does (see start.Start#cloud9), for tests run with
 * {@code @Config(application = AndroidBackedFireBrowserApplication.class, shadows =
 * FrameDelayShadowValueAnimator.class)} and {@code @GraphicsMode(NATIVE)} (the browser's own
 * sandbox: the web-view backend is chosen once per sandbox), and waits for work that the browser finishes on its own
 * threads.
 */
public final class StartedBrowser {
    private StartedBrowser() {
    }

    public static BrowserActivity start(String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        final BrowserActivity activity =
                Robolectric.buildActivity(BrowserActivity.class, intent).setup().windowFocusChanged(true).get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        final long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("The browser did not get there in time");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
