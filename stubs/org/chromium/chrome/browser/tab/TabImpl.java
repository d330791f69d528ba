// Stand-in for the Chromium engine's org.chromium.chrome.browser.tab.TabImpl: a tab holds its web contents,
// or a native page for the browser's own pages, and tells its observers what happens to it. Pages are not
// rendered: a load commits the URL in the web contents at once, and the page's title is its URL.
package org.chromium.chrome.browser.tab;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.chromium.chrome.browser.history.BrowsingHistoryBridge;
import org.chromium.base.ObserverList;
import org.chromium.base.UserDataHost;
import org.chromium.chrome.browser.pdf.PdfInfo;
import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.ui.native_page.NativePage;
import org.chromium.content.browser.webcontents.WebContentsImpl;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.content_public.browser.NavigationHandle;
import org.chromium.content_public.browser.WebContents;
import org.chromium.ui.base.WindowAndroid;
import org.chromium.url.GURL;

import java.util.Optional;

/**
 * Holds one tab's web contents or native page and tells its observers each step. When the web
 * contents call didFinishNavigation, the stub replays a whole page load to the observers at once.
 * It asks only its own createNativePageForUrl for native pages, so loadUrl, goBack and goForward
 * show the content view unless a subclass supplies pages.
 */
public class TabImpl implements Tab {
    /** Builds each new tab; the browser installs its own. */
    public static TabCreatorDelegate tabCreatorDelegate;

    /** The ptag code metrics of the browser fork's tabs, set by the tab creator. */
    public com.amazon.slate.metrics.MetricReporter mMetricReporter;
    public Integer mId;
    public final Profile mProfile;
    public final int mLaunchType;
    public int mParentId = INVALID_TAB_ID;
    public final ObserverList<TabObserver> mObservers = new ObserverList<>();
    public final UserDataHost mUserDataHost = new UserDataHost();
    public WindowAndroid mWindowAndroid;
    public TabDelegateFactory mDelegateFactory;
    public TabWebContentsDelegateAndroidImpl mWebContentsDelegate;
    public WebContents mWebContents;
    public NativePage mNativePage;
    public View mContentView;
    public String mAppId;
    public boolean mIsInitialized;
    public boolean mIsClosing;
    public boolean mIsHidden = true;
    public boolean mIsDestroyed;
    public long mLastNavigationCommittedTimestampMillis;

    public TabImpl(int id, Profile profile, Integer launchType) {
        mId = id;
        mProfile = profile;
        mLaunchType = launchType == null ? TabLaunchType.FROM_CHROME_UI : launchType;
    }

    public static TabImpl create(int id, Profile profile, Integer launchType) {
        return tabCreatorDelegate != null
                ? tabCreatorDelegate.create(id, profile, launchType)
                : new TabImpl(id, profile, launchType);
    }

    public void initialize(Tab parent, Integer creationState, LoadUrlParams loadUrlParams, String appId,
            WebContents webContents, TabDelegateFactory delegateFactory, boolean initiallyHidden,
            TabState tabState, boolean initializeRenderer) {
        mAppId = appId;
        initialize(parent, creationState, loadUrlParams, webContents, delegateFactory, initiallyHidden, tabState,
                initializeRenderer);
    }

    public void initialize(Tab parent, Integer creationState, LoadUrlParams loadUrlParams,
            WebContents webContents, TabDelegateFactory delegateFactory, boolean initiallyHidden,
            TabState tabState, boolean initFromFrozenState) {
        if (parent != null) {
            mParentId = parent.getId();
        }
        mDelegateFactory = delegateFactory;
        mIsHidden = initiallyHidden;
        // The engine's tab helpers: the page's distillability and reader mode.
        org.chromium.chrome.browser.dom_distiller.TabDistillabilityProvider.createForTab(this);
        org.chromium.chrome.browser.dom_distiller.ReaderModeManager.createForTab(this);
        TabBrowserControlsConstraintsHelper.createForTab(this);
        initWebContents(webContents != null ? webContents : new WebContentsImpl(isOffTheRecord()));
        mIsInitialized = true;
        for (TabObserver observer : mObservers) {
            observer.onInitialized(this, mAppId);
        }
        // Only the saved URL is loaded again and the saved title set after it, whereas Chromium
        // restores the tab's saved navigation history.
        if (tabState != null && tabState.url != null) {
            loadUrl(new LoadUrlParams(tabState.url, 8));
            if (mWebContents instanceof WebContentsImpl && tabState.title != null) {
                ((WebContentsImpl) mWebContents).setTitle(tabState.title);
            }
        } else if (loadUrlParams != null) {
            loadUrl(loadUrlParams);
        }
    }

    public void initWebContents(WebContents webContents) {
        mWebContents = webContents;
        if (mDelegateFactory != null) {
            mWebContentsDelegate = createWebContentsDelegate();
        }
        if (webContents instanceof WebContentsImpl) {
            ((WebContentsImpl) webContents).mObserver = this::didFinishNavigation;
            ((WebContentsImpl) webContents).mRenderProcessGone = this::handleTabCrash;
        }
        if (mIsOlderEngineTab) {
            initContentViewCore(webContents);
        }
    }

    public TabWebContentsDelegateAndroidImpl createWebContentsDelegate() {
        return new TabWebContentsDelegateAndroidImpl(this, mDelegateFactory.createWebContentsDelegate(this));
    }

    public void didFinishNavigation(NavigationHandle navigation) {
        mLastNavigationCommittedTimestampMillis = System.currentTimeMillis();
        GURL url = navigation.getUrl();
        // Visits are recorded here before any observer runs, only outside incognito and only for
        // URLs beginning with http, which takes in https too; Chromium's Java tab records no
        // history itself.
        if (!isIncognito() && url.getSpec().startsWith("http")) BrowsingHistoryBridge.recordVisit(url, getTitle());
        // Each event reaches every observer before the next event starts, so a single commit looks
        // like a complete load, with progress going straight to 1.0.
        for (TabObserver observer : mObservers) {
            observer.onDidStartNavigationInPrimaryMainFrame(this, navigation);
        }
        for (TabObserver observer : mObservers) {
            observer.onPageLoadStarted(this, url);
        }
        for (TabObserver observer : mObservers) {
            observer.onDidFinishNavigationInPrimaryMainFrame(this, navigation);
        }
        for (TabObserver observer : mObservers) {
            observer.onUrlUpdated(this);
        }
        for (TabObserver observer : mObservers) {
            observer.onTitleUpdated(this);
        }
        for (TabObserver observer : mObservers) {
            observer.onLoadProgressChanged(this, 1.0f);
        }
        for (TabObserver observer : mObservers) {
            observer.onPageLoadFinished(this, url);
        }
        for (TabObserver observer : mObservers) {
            observer.didFirstVisuallyNonEmptyPaint(this);
        }
    }

    /** Turns a URL the browser shows through a native page into the scheme that page answers to. */
    public static String nativePageUrl(String url) {
        return url != null && url.startsWith("chrome://") ? "chrome-native://" + url.substring(9) : url;
    }

    @Override
    public Tab$LoadUrlResult loadUrl(LoadUrlParams params) {
        String url = params.getUrl();
        if (url == null || mWebContents == null) {
            return new Tab$LoadUrlResult(0, null);
        }
        if (!maybeShowNativePage(nativePageUrl(url), false, null)) {
            showContentView();
        }
        Tab$LoadUrlResult result = new Tab$LoadUrlResult(1, null);
        for (TabObserver observer : mObservers) {
            observer.onLoadUrl(this, params, result);
        }
        mWebContents.getNavigationController().loadUrl(params);
        return result;
    }

    /**
     * Always null here, where Chromium asks the delegate factory's createNativePage, so
     * maybeShowNativePage returns false unless a subclass overrides this.
     */
    public NativePage createNativePageForUrl(String url, NativePage candidatePage, TabImpl tab, PdfInfo pdfInfo) {
        return null;
    }

    public boolean maybeShowNativePage(String url, boolean forceReload, PdfInfo pdfInfo) {
        NativePage page = createNativePageForUrl(url, forceReload ? null : mNativePage, this, pdfInfo);
        if (page == null) {
            return false;
        }
        if (page != mNativePage) {
            NativePage previous = mNativePage;
            mNativePage = page;
            if (previous != null) {
                previous.destroy();
            }
            for (TabObserver observer : mObservers) {
                observer.onWebContentsSwapped(this, false, false);
            }
        }
        return true;
    }

    public void showContentView() {
        if (mNativePage == null) {
            return;
        }
        NativePage previous = mNativePage;
        mNativePage = null;
        previous.destroy();
        for (TabObserver observer : mObservers) {
            observer.onWebContentsSwapped(this, true, true);
        }
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public GURL getUrl() {
        if (mNativePage != null && mNativePage.getUrl() != null) {
            return new GURL(mNativePage.getUrl());
        }
        return mWebContents == null ? GURL.emptyGURL() : mWebContents.getVisibleUrl();
    }

    @Override
    public String getTitle() {
        if (mNativePage != null) {
            return mNativePage.getTitle();
        }
        return mWebContents == null ? "" : mWebContents.getTitle();
    }

    @Override
    public WebContents getWebContents() {
        return mWebContents;
    }

    @Override
    public Context getContext() {
        if (mWindowAndroid != null && mWindowAndroid.getContext() != null) {
            return mWindowAndroid.getContext();
        }
        return org.chromium.base.ContextUtils.sApplicationContext;
    }

    public Optional<Activity> getOptionalActivity() {
        return Optional.ofNullable(TabUtils.getActivity(this));
    }

    @Override
    public View getView() {
        if (mNativePage != null) {
            return mNativePage.getView();
        }
        return getContentView();
    }

    @Override
    public View getContentView() {
        if (mContentView == null && getContext() != null) {
            mContentView = new FrameLayout(getContext());
        }
        return mContentView;
    }

    @Override
    public WindowAndroid getWindowAndroid() {
        return mWindowAndroid;
    }

    public void updateAttachment(WindowAndroid window, TabDelegateFactory delegateFactory) {
        mWindowAndroid = window;
        if (delegateFactory != null) {
            mDelegateFactory = delegateFactory;
        }
        for (TabObserver observer : mObservers) {
            observer.onActivityAttachmentChanged(this, window);
        }
    }

    @Override
    public Profile getProfile() {
        return mProfile;
    }

    @Override
    public UserDataHost getUserDataHost() {
        return mUserDataHost;
    }

    @Override
    public NativePage getNativePage() {
        return mNativePage;
    }

    @Override
    public boolean isNativePage() {
        return mNativePage != null;
    }

    @Override
    public boolean isIncognito() {
        return mProfile != null && mProfile.isOffTheRecord();
    }

    @Override
    public boolean isIncognitoBranded() {
        // Any off-the-record profile counts here; Chromium counts only incognito-branded profiles.
        return isIncognito();
    }

    @Override
    public boolean isOffTheRecord() {
        return isIncognito();
    }

    @Override
    public boolean isInitialized() {
        return mIsInitialized;
    }

    @Override
    public boolean isClosing() {
        return mIsClosing;
    }

    public void setClosing(boolean closing) {
        mIsClosing = closing;
        for (TabObserver observer : mObservers) {
            observer.onClosingStateChanged(this, closing);
        }
    }

    @Override
    public boolean isDestroyed() {
        return mIsDestroyed;
    }

    @Override
    public boolean isFrozen() {
        // Always false here; Chromium treats a tab holding neither web contents nor a native page
        // as frozen.
        return false;
    }

    @Override
    public boolean isHidden() {
        return mIsHidden;
    }

    public void show(int type) {
        mIsHidden = false;
        for (TabObserver observer : mObservers) {
            observer.onShown(this, type);
        }
        for (TabObserver observer : mObservers) {
            observer.onInteractabilityChanged(this, isUserInteractable());
        }
    }

    public void hide(int reason) {
        mIsHidden = true;
        for (TabObserver observer : mObservers) {
            observer.onInteractabilityChanged(this, false);
        }
        for (TabObserver observer : mObservers) {
            observer.onHidden(this, reason);
        }
    }

    /** The older engine's: a tab no activity window holds any more. */
    public static boolean isDetached(Tab tab) {
        return tab.getWindowAndroid() == null;
    }

    @Override
    public boolean isLoading() {
        return mWebContents != null && mWebContents.isLoading();
    }

    @Override
    public float getProgress() {
        // Only 0 while loading or 1 otherwise; Chromium reports the web contents' partial load
        // progress.
        return isLoading() ? 0f : 1f;
    }

    @Override
    public int getLaunchType() {
        return mLaunchType;
    }

    @Override
    public int getParentId() {
        return mParentId;
    }

    @Override
    public long getLastNavigationCommittedTimestampMillis() {
        return mLastNavigationCommittedTimestampMillis;
    }

    @Override
    public void addObserver(TabObserver observer) {
        mObservers.addObserver(observer);
    }

    @Override
    public void removeObserver(TabObserver observer) {
        mObservers.removeObserver(observer);
    }

    @Override
    public boolean hasObserver(TabObserver observer) {
        return mObservers.hasObserver(observer);
    }

    @Override
    public void reload() {
        if (mWebContents != null) {
            mWebContents.getNavigationController().reload(true);
        }
    }

    @Override
    public void reloadIgnoringCache() {
        if (mWebContents != null) {
            mWebContents.getNavigationController().reloadBypassingCache(true);
        }
    }

    @Override
    public void stopLoading() {
        if (mWebContents != null) {
            mWebContents.stop();
        }
    }

    @Override
    public boolean canGoBack() {
        return mWebContents != null && mWebContents.getNavigationController().canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return mWebContents != null && mWebContents.getNavigationController().canGoForward();
    }

    @Override
    public void goBack() {
        if (canGoBack()) {
            mWebContents.getNavigationController().goBack();
            String url = mWebContents.getVisibleUrl().getSpec();
            if (!maybeShowNativePage(nativePageUrl(url), false, null)) {
                showContentView();
            }
        }
    }

    @Override
    public void goForward() {
        if (canGoForward()) {
            mWebContents.getNavigationController().goForward();
            String url = mWebContents.getVisibleUrl().getSpec();
            if (!maybeShowNativePage(nativePageUrl(url), false, null)) {
                showContentView();
            }
        }
    }

    public void destroy() {
        mIsDestroyed = true;
        for (TabObserver observer : mObservers) {
            observer.onDestroyed(this);
        }
        mObservers.clear();
        if (mNativePage != null) {
            mNativePage.destroy();
            mNativePage = null;
        }
        if (mWebContents != null) {
            mWebContents.destroy();
        }
        mUserDataHost.destroy();
    }

    public String appendAdditionalParamsIfNeeded(String url) {
        return url;
    }

    public String getPTagCode() {
        return null;
    }

    // The older engine's tab (the composited activity's): its page has a content view core, it is made
    // with the older launch and creation types, and it may wait with its first load until it is shown.
    public boolean mIsOlderEngineTab;
    public org.chromium.content.browser.ContentViewCore mContentViewCore;
    public boolean mNeedsReload;
    public LoadUrlParams mPendingLoadParams;

    /**
     * The context, creationState and frozenState are ignored here; the older Chromium tab restored
     * its page from frozenState.
     */
    public TabImpl(int id, int parentId, boolean incognito, Context context, WindowAndroid window,
            org.chromium.chrome.browser.tabmodel.TabModel.TabLaunchType type, TabUma.TabCreationState creationState,
            org.chromium.chrome.browser.TabState frozenState) {
        this(id, incognito ? org.chromium.chrome.browser.profiles.ProfileManager.getLastUsedRegularProfile()
                        .getPrimaryOtrProfile(true)
                : org.chromium.chrome.browser.profiles.ProfileManager.getLastUsedRegularProfile(), type.value);
        mParentId = parentId;
        mWindowAndroid = window;
        mIsOlderEngineTab = true;
    }

    @Override
    public org.chromium.content.browser.ContentViewCore getContentViewCore() {
        return mContentViewCore;
    }

    protected void setContentViewCore(org.chromium.content.browser.ContentViewCore contentViewCore) {
        mContentViewCore = contentViewCore;
    }

    /** Gives the page of the web contents a content view core, its view in the tab's container. */
    protected void initContentViewCore(WebContents webContents) {
        org.chromium.content.browser.ContentViewCore contentViewCore =
                new org.chromium.content.browser.ContentViewCore(getContext());
        contentViewCore.initialize(new FrameLayout(getContext()), 0);
        setContentViewCore(contentViewCore);
    }

    /** Shows that the page crashed (a tab of the browser shows its own view). */
    protected void showSadTab() {}

    protected void removeSadTabIfPresent() {}

    /**
     * Always false, as showSadTab is empty here; Chromium puts a sad-tab view over a crashed page.
     */
    public boolean isShowingSadTab() {
        return false;
    }

    /** The page of the tab crashed (its renderer is gone): its observers are told. */
    protected void handleTabCrash() {
        showSadTab();
        for (TabObserver observer : mObservers) {
            observer.onCrash(this);
        }
    }

    public boolean needsReload() {
        return mNeedsReload;
    }

    public void setNeedsReload(boolean needsReload) {
        mNeedsReload = needsReload;
    }

    public ObserverList.RewindableIterator<TabObserver> getTabObservers() {
        return mObservers.rewindableIterator();
    }

    public org.chromium.chrome.browser.fullscreen.FullscreenManager getFullscreenManager() {
        return mWindowAndroid == null || !(mWindowAndroid.getContext() instanceof org.chromium.chrome.browser.app.ChromeActivity)
                ? null
                : ((org.chromium.chrome.browser.app.ChromeActivity) mWindowAndroid.getContext())
                        .getBrowserControlsManager().getFullscreenManager();
    }

    public TabWebContentsDelegateAndroid getTabWebContentsDelegateAndroid() {
        return mWebContentsDelegate == null ? null : mWebContentsDelegate.mDelegate;
    }

    /** The load the tab makes when it is first shown, instead of at once. */
    public void setPendingLoadParams(LoadUrlParams loadUrlParams) {
        // Only stored: show() here never loads it, whereas the older Chromium tab's show made this
        // pending load.
        mPendingLoadParams = loadUrlParams;
    }

    public Context getApplicationContext() {
        return getContext().getApplicationContext();
    }

    /** The older engine's tab: id, parent's id, incognito, context, window, launch type, creation and frozen state. */
    public TabImpl(int id, int parentId, boolean incognito, Context context, WindowAndroid window,
            int launchType, Integer creationState, TabState frozenState) {
        this(id, incognito ? org.chromium.chrome.browser.profiles.ProfileManager.getLastUsedRegularProfile()
                        .getPrimaryOtrProfile(true)
                : org.chromium.chrome.browser.profiles.ProfileManager.getLastUsedRegularProfile(), launchType);
        mParentId = parentId;
        mWindowAndroid = window;
    }

    /** The older engine's: web contents (a new one if null), thumbnails, delegates, hidden, unfreeze. */
    public void initialize(WebContents webContents, org.chromium.chrome.browser.tab_ui.TabContentManager tabContentManager,
            TabDelegateFactory delegateFactory, boolean initiallyHidden, boolean unfreeze) {
        // The tabContentManager is dropped here, and no tab state reaches the full initialize.
        initialize(null, null, null, webContents, delegateFactory, initiallyHidden, null, unfreeze);
    }

    public org.chromium.chrome.browser.fullscreen.FullscreenManager mFullscreenManager;

    /** The older engine's: the full screen mode the page asks for goes through this manager. */
    public void setFullscreenManager(org.chromium.chrome.browser.fullscreen.FullscreenManager manager) {
        mFullscreenManager = manager;
    }
}
