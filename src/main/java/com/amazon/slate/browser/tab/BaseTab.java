/*
 * Extends the Chromium tab with browser-specific behavior. Each new web contents gets a navigation
 * interceptor, and a wrapped web-contents delegate is built around the factory's delegate. Crash,
 * sad-tab and general observers are attached after initialization, and start pages and listed
 * internal pages get a generic title. Before loading, search URLs that subclasses mark as
 * monetizable may have their partner and form codes rewritten under experiment treatments; every
 * URL is then reparsed through BingUrl and passed to the parent loader.
 * createInterceptNavigationDelegate reads mBingSearchUrlListener when it runs, so a listener set
 * after initWebContents does not reach that delegate.
 */
package com.amazon.slate.browser.tab;

import amazon.fluid.widget.AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.amazon.components.assertion.DCheck;
import com.amazon.experiments.Experiments;
import com.amazon.slate.SlateApplicationDataLogger;
import com.amazon.slate.browser.BingSearchUrlInterceptor;
import com.amazon.slate.browser.BingSearchUrlListener;
import com.amazon.slate.browser.IntentInterceptor;
import com.amazon.slate.browser.RemotePtagCodeTreatmentPolicy;
import com.amazon.slate.browser.RemotePtagCodeTreatmentPolicy$LazyHolder;
import com.amazon.slate.browser.SlateInterceptNavigationDelegate;
import com.amazon.slate.browser.SlateUrlConstants;
import com.amazon.slate.browser.SlateUrlUtilities;
import com.amazon.slate.browser.TabUrlLoader;
import com.amazon.slate.browser.bing.BingUrl;
import com.amazon.slate.browser.bing.BingUrlMetricReporter;
import com.amazon.slate.browser.bing.NotABingPage;
import com.amazon.slate.tab.BaseTabWebContentsDelegateAndroid;

import gen.base_module.R;

import org.chromium.base.ContextUtils;
import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.tab.InterceptNavigationDelegateTabHelper;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.Tab$LoadUrlResult;
import org.chromium.chrome.browser.tab.TabDelegateFactory;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.chrome.browser.tab.TabState;
import org.chromium.chrome.browser.tab.TabWebContentsDelegateAndroid;
import org.chromium.chrome.browser.tab.TabWebContentsDelegateAndroidImpl;
import org.chromium.components.embedder_support.util.UrlUtilities;
import org.chromium.components.url_formatter.UrlFormatter;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.content_public.browser.WebContents;
import org.chromium.ui.base.WindowAndroid;
import org.chromium.url.GURL;

public abstract class BaseTab extends TabImpl {
    /**
     * Handed to each intercept delegate when createInterceptNavigationDelegate runs; a later
     * change does not reach an existing delegate.
     */
    public BingSearchUrlListener mBingSearchUrlListener;
    /**
     * Null until initWebContents runs; it is replaced, with a fresh URL interceptor, each time new
     * web contents arrive.
     */
    public SlateInterceptNavigationDelegate mSlateInterceptNavigationDelegate;

    public BaseTab(int id, Profile profile, Integer parentId) {
        super(id, profile, parentId);
    }

    /**
     * Returns the text that replaces the default form-code parameter for this transition; null
     * leaves the URL unchanged and is reported through DCheck.
     */
    public abstract String getFormCode(int transitionType);

    public SlateInterceptNavigationDelegate createInterceptNavigationDelegate(
            WebContents webContents) {
        // If the upstream helper is absent, the new delegate gets null as its fallback delegate.
        InterceptNavigationDelegateTabHelper helper =
                getUserDataHost().getUserData(InterceptNavigationDelegateTabHelper.class);
        return new SlateInterceptNavigationDelegate(
                webContents,
                isIncognito(),
                new IntentInterceptor(getActivity()),
                mBingSearchUrlListener,
                helper == null ? null : helper.mInterceptNavigationDelegate);
    }

    @Override
    public final TabWebContentsDelegateAndroidImpl createWebContentsDelegate() {
        TabWebContentsDelegateAndroid upstreamDelegate =
                mDelegateFactory.createWebContentsDelegate(this);
        return new BaseTabWebContentsDelegateAndroid(
                this, upstreamDelegate);
    }

    public final ChromeActivity getActivity() {
        // Returns null when the tab has no window or its context is not a ChromeActivity, so
        // callers must handle null.
        if (mWindowAndroid == null) return null;
        Context context = mWindowAndroid.mContextRef.get();
        Activity activity = ContextUtils.activityFromContext(context);
        if (!(activity instanceof ChromeActivity)) return null;
        return (ChromeActivity) activity;
    }

    @Override
    public final String getTitle() {
        String title = super.getTitle();
        String spec = title;
        // An empty title falls back to the URL spec only for the checks below; the return paths
        // that keep a title still return the original, possibly empty, title.
        if (TextUtils.isEmpty(title)) {
            spec = getUrl().getSpec();
        }

        // Start pages and internal pages with obfuscated hosts get a generic title.
        if (!SlateUrlConstants.isStartPageUrl(spec)) {
            GURL url = UrlFormatter.fixupUrl(spec);
            // A spec that cannot be fixed up into a valid URL keeps the existing title.
            if (GURL.isEmptyOrInvalid(url)) {
                return title;
            }
            if (!UrlUtilities.isInternalScheme(url)
                    || !SlateUrlUtilities.OBFUSCATED_CHROME_HOSTS.contains(url.getHost())) {
                return title;
            }
        }
        // Reached for start-page specs, or for internal-scheme URLs whose host is in the listed
        // set. For example, an empty title on a start page yields the tab_no_title string.
        return getActivity().getString(R.string.tab_no_title);
    }

    @Override
    public void initWebContents(WebContents webContents) {
        super.initWebContents(webContents);
        // The interceptor loads URLs back through this tab via TabUrlLoader.
        mSlateInterceptNavigationDelegate = createInterceptNavigationDelegate(webContents);
        mSlateInterceptNavigationDelegate.mUrlInterceptor =
                new BingSearchUrlInterceptor(new TabUrlLoader(this), new BingUrlMetricReporter());
    }

    @Override
    public final void initialize(
            Tab parent,
            Integer tabToAttachTo,
            LoadUrlParams params,
            WebContents webContents,
            TabDelegateFactory delegateFactory,
            boolean initiallyHidden,
            TabState serializedTabState,
            boolean initFromFrozenState) {
        super.initialize(
                parent,
                tabToAttachTo,
                params,
                webContents,
                delegateFactory,
                initiallyHidden,
                serializedTabState,
                initFromFrozenState);
        // Each observer that takes the activity receives whatever getActivity() returns at this
        // point, which may be null.
        addObserver(new TabCrashMetricsEmitter(getActivity()));
        addObserver(new SadTabObserver());
        addObserver(new SlateTabObserver(getActivity()));
    }

    @Override
    public Tab$LoadUrlResult loadUrl(LoadUrlParams params) {
        // A null URL skips the rewrite and goes straight to the parsing step below.
        if (params.getUrl() != null && isMonetizableBingSearch(
                                               params.getTransitionType(), params.getUrl())) {
            String url = params.getUrl();
            int transitionType = params.getTransitionType();
            // This code does the following things:
            // 1. Swap the new partner code into the url
            // 2. Swap the form code based on how the user entered Bing
            if (!Experiments.isTreatment("UseNewPartnerCodes", "NewCodes")) {
                // Keep the default partner and form codes.
            } else {
                // For example, a partner code of abc gives "pc=abc&"; only the exact substring
                // with its trailing ampersand is matched below.
                String replacePcCode = "pc=" + SlateUrlUtilities.getPartnerCode() + "&";
                String replaceFormCode = getFormCode(transitionType);
                if (replaceFormCode == null) {
                    DCheck.logException();
                } else {
                    // String.replace swaps every occurrence; if neither literal appears, the URL
                    // stays the same, though the flag below may still be appended.
                    url = url.replace("pc=AMAZ&", replacePcCode).replace(
                            "form=AMAZWB&", replaceFormCode);
                    if (Experiments.isTreatment("SuppressBingSearchBox", "On")) {
                        // Appended with a leading ampersand whether or not the URL already carries
                        // a query string.
                        url = url + "&isSearchBoxSuppressed=1";
                    }
                }
            }
            // Written back even when no treatment is active, in which case the URL is unchanged.
            params.setUrl(url);
            // Records the last element of the returned array for metrics, and only when that array
            // is not empty.
            if (AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility.values(4).length > 0) {
                SlateApplicationDataLogger.recordEMAsForMetric(
                        AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility.values(4)[
                                AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility.values(4).length
                                        - 1]);
            }
        }

        String currentUrl = params.getUrl();
        // A null URL maps to NotABingPage with a null URI, so the URL set below stays null.
        BingUrl bingUrl = currentUrl == null
                ? new NotABingPage(null)
                : BingUrl.from(Uri.parse(currentUrl));
        // Fills the shared policy instance from its holder the first time any tab loads a URL with
        // it unset.
        if (RemotePtagCodeTreatmentPolicy.sInstance == null) {
            RemotePtagCodeTreatmentPolicy.sInstance = RemotePtagCodeTreatmentPolicy$LazyHolder.INSTANCE;
        }
        // The loaded URL becomes the string form of the parsed URI, replacing the text set above.
        params.setUrl(bingUrl.mUri == null ? null : bingUrl.mUri.toString());

        return super.loadUrl(params);
    }

    /**
     * Decides whether loadUrl applies code rewriting; it is only ever called with a non-null URL.
     */
    public abstract boolean isMonetizableBingSearch(int transition, String url);
}
