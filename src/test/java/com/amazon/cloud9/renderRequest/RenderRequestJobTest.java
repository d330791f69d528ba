/*
 * Two other-app requests and a cancel are checked, each by sending its intent and then running
 * RenderRequestService. A requested page loads in a web view that is never shown. Once the web
 * view client reports it finished and the main looper idles, the page is written to one fixed
 * archive file and its URL is stored in the default preferences. A cancel removes both the file
 * and the preference. A page whose load reports an error leaves neither, even though a finish
 * still follows.
 */
package com.amazon.cloud9.renderRequest;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.PageScriptShadowWebView;
import com.amazon.cloud9.browsing.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Other apps have a page rendered out of sight and saved, and cancel it again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RenderRequestJobTest {

    private static final String PAGE = "https://example.com/offline";
    private static final String MISSING = "https://missing.example/";

    @Test
    public void renderRequestsSaveThePageAndCancelsRemoveIt() throws Exception {
        final BrowserActivity browser = Browsers.start(null).get();
        // The archive path is the same for every render request, so the one File object checks the
        // save, the cancel and the failed load.
        final File archive = new File(SavedPagesRenderer.getSavedPageFilePathForRenderRequest(browser));
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(browser);
        final String savedUrl = SavedPagesRenderer.originalUrlOfSavedPageForRenderRequestKey;

        // Another app asks for a page (the system hands the broadcast to the manifest's receiver,
        // whose filter names the page's scheme); the browser loads it out of sight and saves it.
        new RenderRequestReceiver().onReceive(browser.getApplicationContext(),
                new Intent(RenderRequestService.ACTION_REQUEST, Uri.parse(PAGE)));
        // Sending to the receiver alone loads nothing; the page starts loading only once this
        // service runs.
        Browsers.runStartedService(browser, RenderRequestService.class);
        // lastLoading stays null until some web view starts a load. The wait is on that web view's
        // last URL, not just on a load having begun.
        Browsers.await(() -> PageScriptShadowWebView.lastLoading != null
                && PAGE.equals(shadowOf(PageScriptShadowWebView.lastLoading).getLastLoadedUrl()));
        final WebView view = PageScriptShadowWebView.lastLoading;
        // The shadowed web view never finishes a load by itself, so the test fires onPageFinished
        // to set off the save.
        shadowOf(view).getWebViewClient().onPageFinished(view, PAGE);
        // The saving step runs on the main looper, so two seconds of looper time pass before
        // waiting on the file.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // A saved page needs both the non-empty archive and the stored URL; either one alone is
        // not enough.
        Browsers.await(() -> archive.length() > 0 && prefs.contains(savedUrl));

        // A cancel removes the saved page.
        browser.sendBroadcast(new Intent(RenderRequestService.ACTION_CANCEL).setPackage(browser.getPackageName()));
        // The cancel broadcast also takes effect only once the service runs.
        Browsers.runStartedService(browser, RenderRequestService.class);
        Browsers.await(() -> !archive.exists() && !prefs.contains(savedUrl));

        // A page that fails to load is not saved, though the web view still reports it finished.
        new RenderRequestReceiver().onReceive(browser.getApplicationContext(),
                new Intent(RenderRequestService.ACTION_REQUEST, Uri.parse(MISSING)));
        Browsers.runStartedService(browser, RenderRequestService.class);
        Browsers.await(() -> MISSING.equals(shadowOf(PageScriptShadowWebView.lastLoading).getLastLoadedUrl()));
        final WebView failing = PageScriptShadowWebView.lastLoading;
        // The error is reported before the finish, so the service has already seen the failure by
        // the time the page reports it finished.
        shadowOf(failing).getWebViewClient().onReceivedError(failing, WebViewClient.ERROR_HOST_LOOKUP, "Not found", MISSING);
        Thread.sleep(200);
        shadowOf(failing).getWebViewClient().onPageFinished(failing, MISSING);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Nothing can be awaited for a save that should never happen, so all pending work is run
        // out before checking that nothing appeared.
        Browsers.idle();
        assertFalse(archive.exists());
        assertFalse(prefs.contains(savedUrl));
    }
}
