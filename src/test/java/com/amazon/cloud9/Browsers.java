package com.amazon.cloud9;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.provider.BrowserProviderClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * Starts the tablet browser as the device would (its launcher activity, shown and focused) and
 * plays the platform web view's part in page loads. Test classes that use it run with
 * {@code @Config(application = AndroidBackedFireBrowserApplication.class, shadows =
 * FrameDelayShadowValueAnimator.class)} and {@code @GraphicsMode(NATIVE)}.
 */
public final class Browsers {
    private Browsers() {
    }

    /** Starts the browser with a VIEW intent for the URL, or a launcher intent for null. */
    public static ActivityController<BrowserActivity> start(String url) {
        final Intent intent = url == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        final ActivityController<BrowserActivity> controller =
                Robolectric.buildActivity(BrowserActivity.class, intent).setup().windowFocusChanged(true);
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until work that the browser does on its own threads is done. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        final long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("The browser did not get there in time");
            }
            idle();
            Thread.sleep(10);
        }
    }

    /**
     * Waits until the history holds the page under its title. The browser writes visits and titles
     * on its own thread, and a page loaded in a tab holds the tab's previous title until its own
     * arrives.
     */
    public static void awaitHistoryTitle(String url, String title) throws InterruptedException {
        await(() -> {
            final Cursor page = BrowserProviderClient.getInstance().findPageByUrl(url,
                    new String[] { BrowserProviderClient.PagesColumns.TITLE });
            try {
                return page != null && page.moveToFirst() && title.equals(page.getString(0));
            } finally {
                if (page != null) {
                    page.close();
                }
            }
        });
    }

    /** Puts the device on Wi-Fi, and says so as the device does. */
    public static void onWifi() {
        final NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The device names its network type; the host's network info leaves the name out.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ReflectionHelpers.setField(wifi, "mSubtypeName", "");
        final ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /** Opens the URL as a link from another app does, and waits for the page's title. */
    public static void open(ActivityController<BrowserActivity> browser, String url, String title)
            throws InterruptedException {
        browser.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        await(() -> url.equals(browser.get().getCurrentTab().getUrl())
                && title.equals(browser.get().getCurrentTab().getTitle()));
    }

    /** Runs the service of that type that the browser started last, as the system does. */
    public static <T extends Service> void runStartedService(Context browser, Class<T> type) throws InterruptedException {
        final Intent[] started = new Intent[1];
        await(() -> {
            Intent next;
            while ((next = shadowOf((Application) browser.getApplicationContext()).getNextStartedService()) != null) {
                if (next.getComponent().getClassName().equals(type.getName())) {
                    started[0] = next;
                    return true;
                }
            }
            return false;
        });
        Robolectric.buildService(type, started[0]).create().startCommand(0, 1);
    }

    /** The platform web view inside a tab's web view. */
    public static WebView platformView(Tab tab) {
        return (WebView) ((ViewGroup) tab.getWebView()).getChildAt(0);
    }

    public static ShadowWebView platform(Tab tab) {
        return shadowOf(platformView(tab));
    }

    /**
     * Plays a page load of the tab's web view: the page starts, enters the history unless it is the
     * history's current page (as after going back), gets its title and finishes.
     */
    public static void loadPage(Tab tab, String url, String title) {
        final WebView view = platformView(tab);
        final ShadowWebView platform = shadowOf(view);
        platform.getWebViewClient().onPageStarted(view, url, null);
        final WebHistoryItem current = view.copyBackForwardList().getCurrentItem();
        if (current == null || !url.equals(current.getUrl())) {
            platform.pushEntryToHistory(url);
        }
        platform.getWebViewClient().doUpdateVisitedHistory(view, url, false);
        platform.getWebChromeClient().onReceivedTitle(view, title);
        platform.getWebViewClient().onPageFinished(view, url);
        idle();
    }
}
