package com.amazon.slate.browser.tab;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.amazon.components.captioning.FireOs2CaptioningSyncUtils;
import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.Unit;
import com.amazon.fireos.FireOsUtilities;
import com.amazon.slate.CompositedSlateActivity;
import com.amazon.slate.R;
import com.amazon.slate.SlateServices;
import com.amazon.slate.browser.IntentInterceptor;
import com.amazon.slate.browser.SlateInterceptNavigationDelegate;
import com.amazon.slate.browser.SlateUrlUtilities;
import com.amazon.slate.browser.toolbar.SlateToolbarManager;
import com.amazon.slate.download.SlateDownloadDelegate;
import com.amazon.slate.jni.CloudBrowseWebContentsConfigurator;
import com.amazon.slate.readermode.SlateReaderModeManager;

import org.chromium.base.ObserverList;
import org.chromium.base.VisibleForTesting;
import org.chromium.chrome.browser.TabState;
import org.chromium.chrome.browser.fullscreen.FullscreenManager;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.Tab$LoadUrlResult;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.chrome.browser.tab.TabObserver;
import org.chromium.chrome.browser.tab.TabUma;
import org.chromium.chrome.browser.tab.TabWebContentsDelegateAndroid;
import org.chromium.chrome.browser.tabmodel.TabModel;
import org.chromium.content.browser.ContentViewCore;
import org.chromium.content.browser.input.SlateThreadedInputConnectionFactory;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.content_public.browser.WebContents;
import org.chromium.ui.base.WindowAndroid;

/**
 * A {@link Tab} used by {@link CompositedSlateActivity}.
 */
public class SlateChromeTab extends TabImpl {
    private static final String SEARCH_ACTIVITY_OPERATION = "SearchActivity";
    private static final String IS_HOME_TAB_SELECTED = "isHomeTabSelected";

    private final CompositedSlateActivity mCompositedSlateActivity;

    private View mSilkSadTabView;

    private SlateInterceptNavigationDelegate mSlateInterceptNavigationDelegate;

    private SlateReaderModeManager mSlateReaderModeManager;

    public SlateChromeTab(int id, int parentId, boolean incognito, CompositedSlateActivity activity,
            WindowAndroid nativeWindow, TabModel.TabLaunchType type,
            TabUma.TabCreationState creationState, TabState state) {
        super(id, parentId, incognito, activity, nativeWindow, type, creationState, state);
        mCompositedSlateActivity = activity;
        // The observer is registered in the constructor, so frozen, lazy-load and live tabs all
        // report crash and page-load metrics from their first event.
        addObserver(new SlateChromeTabObserver(activity));
        mSlateReaderModeManager = new SlateReaderModeManager(this);
    }

    /**
     * The toolbar manager can be null; the reader mode status is then dropped, not queued.
     */
    public void onReaderModeStatusChanged(int readerModeStatus) {
        SlateToolbarManager toolbarManager = mCompositedSlateActivity.getToolbarManager();
        if (toolbarManager != null) {
            toolbarManager.mToolbar.onReaderModeStatusChanged(readerModeStatus);
        }
    }

    /**
     * Create a Tab from a frozen WebContents.
     * @param id             The id that will be assigned to this tab.
     * @param activity       The activity that this Tab is associated with.
     * @param incognito      Whether or not this {@link Tab} is incognito only.
     * @param nativeWindow   An instance of a {@link WindowAndroid}.
     * @param parentId       The {@link Tab#getId()} of the parent for this {@link Tab}, if one
     *                       exists.  {@link INVALID_TAB_ID} if none exists.
     * @param state          State containing information about the tab.
     * @return               The SlateChromeTab instance waiting to be unfrozen.
     */
    public static SlateChromeTab createFrozenTabFromState(int id, CompositedSlateActivity activity,
            boolean incognito, WindowAndroid nativeWindow, int parentId, TabState state) {
        assert state != null;
        return new SlateChromeTab(id, parentId, incognito, activity, nativeWindow,
                TabModel.TabLaunchType.FROM_RESTORE, TabUma.TabCreationState.FROZEN_ON_RESTORE,
                state);
    }

    /**
     * Creates a tab to be frozen for lazy loading.
     * @param activity          The activity that this Tab is associated with.
     * @param incognito         Whether or not this {@link Tab} is incognito only.
     * @param nativeWindow      An instance of a {@link WindowAndroid}.
     * @param type              How this tab was opened.
     * @param parentId          The id of the parent tab and {@link Tab#INVALID_TAB_ID} if none
     *                          exists.
     * @param loadUrlParams     Information with which to create a Tab.
     * @return                  The SlateChromeTab object for the frozen tab.
     */
    public static SlateChromeTab createTabForLazyLoad(CompositedSlateActivity activity,
            boolean incognito, WindowAndroid nativeWindow, TabModel.TabLaunchType type,
            int parentId, LoadUrlParams loadUrlParams) {
        // INVALID_TAB_ID is passed, so the id is not chosen here; the tab only records its pending
        // load and does not navigate until it is unfrozen.
        SlateChromeTab tab = new SlateChromeTab(INVALID_TAB_ID, parentId, incognito, activity,
                nativeWindow, type, TabUma.TabCreationState.FROZEN_FOR_LAZY_LOAD, null);
        tab.setPendingLoadParams(loadUrlParams);
        return tab;
    }

    /**
     * Creates a live tab.
     * @param id                The id to use for this {@link Tab}.  If this is
     *                          {@link Tab#INVALID_TAB_ID}, an id will be generated.
     * @param incognito         Whether or not this {@link Tab} is incognito only.
     * @param nativeWindow      An instance of a {@link WindowAndroid}.
     * @param type              How this tab was opened.
     * @param initiallyHidden   Whether or not the tab should initially be shown.
     * @return                  The created {@link Tab}.
     */
    public static SlateChromeTab createLiveTab(int id, CompositedSlateActivity activity,
            boolean incognito, WindowAndroid nativeWindow, TabModel.TabLaunchType type,
            int parentId, boolean initiallyHidden) {
        // initiallyHidden only selects the TabUma creation state; no TabState is supplied for a
        // live tab.
        return new SlateChromeTab(id, parentId, incognito, activity, nativeWindow, type,
                initiallyHidden ? TabUma.TabCreationState.LIVE_IN_BACKGROUND
                : TabUma.TabCreationState.LIVE_IN_FOREGROUND, null);
    }

    @Override
    public String getTitle() {
        String title = super.getTitle();
        // An empty title falls back to the URL for the check, so an internal page with no title
        // still shows the generic tab_no_title string instead of an internal address.
        if (SlateUrlUtilities.isHiddenInternalUri(TextUtils.isEmpty(title) ? getUrl().getSpec() : title)) {
            title = mCompositedSlateActivity.getString(R.string.tab_no_title);
        }
        return title;
    }

    @Override
    public Tab$LoadUrlResult loadUrl(final LoadUrlParams params) {
        // This is an exact string match, so a variant without the trailing slash or with a query
        // is passed through unchanged.
        if ("chrome-native://newtab/".equals(params.getUrl())) {
            params.setUrl("chrome://start-page/");
        }

        if (isOmniboxSearch(params.getTransitionType())) {
            params.setUrl(SlateUrlUtilities.getBingSearchUrl(params.getUrl(), this));

            // This reads the tab's current URL before super.loadUrl runs, so it records the page
            // the search was made from, not the search page.
            final String url = getUrl().getSpec();
            Metrics metrics = Metrics.newInstance(SEARCH_ACTIVITY_OPERATION);
            metrics.addCount(IS_HOME_TAB_SELECTED,
                    url != null && url.startsWith("chrome://start-page/") ? 1 : 0, Unit.NONE, 1);
            metrics.close();
        }

        return super.loadUrl(params);
    }

    @VisibleForTesting
    public IntentInterceptor getIntentInterceptor() {
        // This throws if called before initContentViewCore has run with non-null WebContents.
        return mSlateInterceptNavigationDelegate.getIntentInterceptor();
    }

    @Override
    protected void setContentViewCore(ContentViewCore cvc) {
        // Super must run first so the core is installed before its download delegate and IME
        // factory are replaced; cvc must not be null.
        super.setContentViewCore(cvc);
        cvc.setDownloadDelegate(new SlateDownloadDelegate(getApplicationContext(),
                mCompositedSlateActivity.getTabModelSelector(), this));

        // Configure the IME's input connection factory explicitly.
        cvc.getImeAdapterForTest().setInputConnectionFactory(
                new SlateThreadedInputConnectionFactory(mCompositedSlateActivity, isIncognito(),
                        FireOsUtilities.getFireOsVersion()));
    }

    @Override
    protected void initContentViewCore(final WebContents webContents) {
        super.initContentViewCore(webContents);
        // With null WebContents there is no intercept delegate, no service monitoring and no
        // cloud-browse observer.
        if (webContents != null) {
            mSlateInterceptNavigationDelegate = new SlateInterceptNavigationDelegate(webContents,
                    isIncognito(), new IntentInterceptor(mCompositedSlateActivity));
            SlateServices.monitorTab(this);
            // The cloud-browse observer is attached only to non-incognito tabs.
            if (!isIncognito()) {
                CloudBrowseWebContentsConfigurator.initCloudBrowseWebContentsObserver(webContents);
            }
        }
    }

    // showSadTab() override so we can show our own version of sad tab:
    @Override
    protected void showSadTab() {
        // The view is built and attached once; repeat calls while it exists add nothing and do not
        // notify observers again.
        if (getContentViewCore() != null && mSilkSadTabView == null) {
            mSilkSadTabView = createSadTabView();
            getContentViewCore().getContainerView().addView(mSilkSadTabView,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));

            for (ObserverList.RewindableIterator<TabObserver> observer = getTabObservers();
                    observer.hasNext();) {
                observer.next().onContentChanged(this);
            }
        }

        // The fullscreen reset runs on every call, even when the sad tab was already showing.
        FullscreenManager fullscreenManager = getFullscreenManager();
        if (fullscreenManager != null) {
            fullscreenManager.setPositionsForTabToNonFullscreen();
        }
    }

    @Override
    protected void removeSadTabIfPresent() {
        // The view is detached only if it is still in the current container, but the reference is
        // cleared either way, so the next showSadTab inflates a new view.
        if (isShowingSadTab()) {
            getContentViewCore().getContainerView().removeView(mSilkSadTabView);
            for (ObserverList.RewindableIterator<TabObserver> observer = getTabObservers();
                    observer.hasNext();) {
                observer.next().onContentChanged(this);
            }
        }
        mSilkSadTabView = null;
    }

    @Override
    public boolean isShowingSadTab() {
        // This checks the parent against the current container, so a view left on a replaced
        // core's container does not count as showing.
        return mSilkSadTabView != null && getContentViewCore() != null
                && mSilkSadTabView.getParent() == getContentViewCore().getContainerView();
    }

    /**
     * Create sad tab that will be displayed in this tab's content view.
     * @return sad tab view from silk_sad_tab layout.
     */
    private View createSadTabView() {
        LayoutInflater inflater = (LayoutInflater) mCompositedSlateActivity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Null root: layout params are supplied later by addView in showSadTab.
        View sadTabView = inflater.inflate(R.layout.silk_sad_tab, null);

        Button reloadButton = (Button) sadTabView.findViewById(R.id.silk_sad_tab_reload_button);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        return sadTabView;
    }

    @Override
    protected void handleTabCrash() {
        // Visible tabs return unchanged; a hidden crashed tab is flagged for reload and loses any
        // sad tab view.
        if (!isHidden()) {
            return;
        }
        if (!needsReload()) {
            setNeedsReload(true);
        }
        if (isShowingSadTab()) {
            removeSadTabIfPresent();
        }
    }

    /**
     * Apply FireOs2's CloseCaption settings to this SlateChromeTab's ContentView.
     */
    public void updateContentViewCloseCaptionSettings() {
        // This does nothing outside Fire OS 2 or when there is no content view core.
        if (FireOsUtilities.isFireOsVersion(2)) {
            ContentViewCore currentCore = getContentViewCore();
            if (currentCore != null) {
                FireOs2CaptioningSyncUtils.updateContentViewCore(currentCore);
            }
        }
    }

    /**
     * Returns whether this tab is in fullscreen or about to enter it.
     */
    public boolean isFullscreen() {
        TabWebContentsDelegateAndroid delegate = getTabWebContentsDelegateAndroid();
        // With no delegate the tab is reported as not fullscreen.
        return delegate == null ? false : delegate.isFullscreenForTabOrPending();
    }

    /**
     * Requests exiting fullscreen.
     */
    public void exitFullscreen() {
        TabWebContentsDelegateAndroid delegate = getTabWebContentsDelegateAndroid();
        if (delegate != null) {
            delegate.toggleFullscreenModeForTab(false);
        }
    }

    /**
     * Example: 0x2000005 gives true; 0x5 without the 0x2000000 flag gives false; 0x2000001 gives
     * false because bit 2 is missing.
     */
    private boolean isOmniboxSearch(int transitionType) {
        // Requires the from-API qualifier flag and the core transition bits 0x5.
        return ((transitionType & 0x2000000) == 0x2000000)
                && ((transitionType & 5) == 5);
    }

    public SlateReaderModeManager getReaderModeManager() {
        return mSlateReaderModeManager;
    }
}
