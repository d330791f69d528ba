package com.amazon.slate.echo.intent;

import J.N;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;

import com.amazon.slate.echo.SlateEchoActivity;
import com.amazon.slate.echo.browser.toolbar.EchoToolbar;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.profiles.ProfileManager;
import org.chromium.components.search_engines.TemplateUrlService;
import org.chromium.content_public.browser.LoadUrlParams;

/** Handles URL view intents for SlateEchoActivity. */
public final class EchoIntentHandlerDelegate {
    private static final String TAG = "cr_EchoIntentHandlerDelegate";

    public final SlateEchoActivity mSlateEchoActivity;

    public EchoIntentHandlerDelegate(SlateEchoActivity slateEchoActivity) {
        mSlateEchoActivity = slateEchoActivity;
    }

    public final void processUrlViewIntent(LoadUrlParams loadUrlParams, Intent intent) {
        // The URL from loadUrlParams is the starting point; a search deep link below may overwrite
        // it.
        String urlToLoad = null;
        if (loadUrlParams != null) {
            urlToLoad = loadUrlParams.getUrl();
        }

        // Passed as the transition type to the new LoadUrlParams; search deep links switch it
        // below.
        int transitionTypeForNavigation = 0x08000000;
        boolean voiceSearchIntent = false;
        // A null intent counts as having no data, so only loadUrlParams can then supply the URL.
        Uri data = intent != null ? intent.getData() : null;
        // Deep links of the form silk://search?query=... carry either a URL or search terms.
        if (data != null && "silk".equals(data.getScheme()) && "search".equals(data.getHost())) {
            String query = data.getQueryParameter("query");
            if (!TextUtils.isEmpty(query)) {
                // A query that is already an http or https URL is loaded as is. Anything else is
                // turned into a search URL by the search engine service.
                if (URLUtil.isNetworkUrl(query)) {
                    urlToLoad = query;
                } else {
                    TemplateUrlService service =
                            (TemplateUrlService) N.MSnR7M2J(ProfileManager.getLastUsedRegularProfile());
                    urlToLoad = (String) N.Mweksmrf(
                            service.mNativeTemplateUrlServiceAndroid, service, query, null);
                }
                // Both branches above reach here, so a query that is already a URL also counts as
                // a search intent.
                transitionTypeForNavigation = 0x08000002;
                voiceSearchIntent = true;
            } else {
                // Failure is reported here, but a URL taken from loadUrlParams is still loaded
                // below.
                Log.w(TAG, String.format("Received deeplink intent %s with empty search tag", intent));
                mSlateEchoActivity.sendUrsaNavigationResultToUPF(false);
            }
        }

        // Catches null and empty alike, for example no loadUrlParams and no deep link, or an empty
        // query with no loadUrlParams.
        if (TextUtils.isEmpty(urlToLoad)) {
            Log.e(
                    TAG,
                    String.format(
                            "Failed to locate url to load. Intent: %s, loadUrlParams: %s",
                            intent, loadUrlParams));
            mSlateEchoActivity.sendUrsaNavigationResultToUPF(false);
            return;
        }

        // Hide the menu panel before loading the content.
        Log.i("cr_SlateEchoActivity", "toggleMenuPanel - visibility: 8");
        ((EchoToolbar) mSlateEchoActivity.mRootUiCoordinator.mToolbarManager.mToolbar.mToolbarLayout)
                .toggleMenuPanel(View.GONE);

        // Loads into the existing activity tab with the chosen transition type.
        mSlateEchoActivity.getActivityTab().loadUrl(new LoadUrlParams(urlToLoad, transitionTypeForNavigation));

        RecordHistogram.recordBooleanHistogram("Echo.UrlViewIntentWithSearchTerm",
                voiceSearchIntent);
    }
}
