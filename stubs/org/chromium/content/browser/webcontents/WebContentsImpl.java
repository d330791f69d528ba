// Stand-in for the Chromium engine's org.chromium.content.browser.webcontents.WebContentsImpl: the engine is
// not rebuilt, so a page "loads" by committing its URL to the history at once; the title is the URL, as the
// engine shows a page without a title of its own.
package org.chromium.content.browser.webcontents;

import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.content_public.browser.NavigationController;
import org.chromium.content_public.browser.NavigationHistory;
import org.chromium.content_public.browser.NavigationHandle;
import org.chromium.content_public.browser.RenderFrameHost;
import org.chromium.content_public.browser.WebContents;
import org.chromium.url.GURL;

import java.util.ArrayList;
import java.util.List;

public class WebContentsImpl implements WebContents, NavigationController {
    /** Told of each navigation the web contents commits. */
    public interface Observer {
        void didFinishNavigation(NavigationHandle navigation);
    }

    public final boolean mIncognito;
    public final List<String> mEntries = new ArrayList<>();
    public final List<String> mTitles = new ArrayList<>();
    public final RenderFrameHost mMainFrame = new RenderFrameHost();
    public int mIndex = -1;
    public boolean mUseDesktopUserAgent;
    public boolean mDestroyed;
    public Observer mObserver;
    /** The engine's own helpers that watch the web contents, told after the tab. */
    public final List<Observer> mObservers = new ArrayList<>();
    /** Told when the page's renderer is gone. */
    public Runnable mRenderProcessGone;
    /** The embedder's delegate, asked before each navigation whether it takes the navigation over. */
    public org.chromium.components.navigation_interception.InterceptNavigationDelegate mInterceptNavigationDelegate;

    public WebContentsImpl(boolean incognito) {
        mIncognito = incognito;
    }

    public void navigate(String url, int transition, boolean replace) {
        // The engine's debug address crashes the renderer of the page shown, and commits nothing.
        if ("chrome://crash".equals(url) || "chrome://crash/".equals(url)) {
            if (mRenderProcessGone != null) {
                mRenderProcessGone.run();
            }
            return;
        }
        if (mInterceptNavigationDelegate != null && mInterceptNavigationDelegate.shouldIgnoreNavigation(
                new org.chromium.components.navigation_interception.NavigationParams(url, false, true, transition, false))) {
            return;
        }
        if (replace && mIndex >= 0) {
            mEntries.set(mIndex, url);
            mTitles.set(mIndex, url);
        } else {
            while (mEntries.size() > mIndex + 1) {
                mEntries.remove(mEntries.size() - 1);
                mTitles.remove(mTitles.size() - 1);
            }
            mEntries.add(url);
            mTitles.add(url);
            mIndex = mEntries.size() - 1;
        }
        commit(transition);
    }

    public void commit(int transition) {
        NavigationHandle handle = new NavigationHandle(new GURL(mEntries.get(mIndex)), transition);
        handle.mHasCommitted = true;
        if (mObserver != null) {
            mObserver.didFinishNavigation(handle);
        }
        for (Observer observer : new ArrayList<>(mObservers)) {
            observer.didFinishNavigation(handle);
        }
    }

    public void setTitle(String title) {
        if (mIndex >= 0) {
            mTitles.set(mIndex, title);
        }
    }

    @Override
    public GURL getVisibleUrl() {
        return getLastCommittedUrl();
    }

    @Override
    public GURL getLastCommittedUrl() {
        return mIndex < 0 ? GURL.emptyGURL() : new GURL(mEntries.get(mIndex));
    }

    @Override
    public String getTitle() {
        return mIndex < 0 ? "" : mTitles.get(mIndex);
    }

    @Override
    public RenderFrameHost getMainFrame() {
        return mMainFrame;
    }

    @Override
    public NavigationController getNavigationController() {
        return this;
    }

    /**
     * Always false, because each navigation here commits within the call that starts it;
     * Chromium's reports true while a load is in progress.
     */
    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public boolean isDestroyed() {
        return mDestroyed;
    }

    @Override
    public boolean isIncognito() {
        return mIncognito;
    }

    /**
     * Does nothing, because no load is ever pending here; Chromium's stop cancels a pending load.
     */
    @Override
    public void stop() {}

    /**
     * Only marks the web contents destroyed, and the history and observers stay in place;
     * Chromium's destroy releases the native web contents.
     */
    @Override
    public void destroy() {
        mDestroyed = true;
    }

    @Override
    public boolean canGoBack() {
        return mIndex > 0;
    }

    @Override
    public boolean canGoForward() {
        return mIndex + 1 < mEntries.size();
    }

    @Override
    public void goBack() {
        if (canGoBack()) {
            mIndex--;
            commit(8);
        }
    }

    @Override
    public void goForward() {
        if (canGoForward()) {
            mIndex++;
            commit(8);
        }
    }

    @Override
    public void reload(boolean checkForRepost) {
        if (mIndex >= 0) {
            commit(8);
        }
    }

    /**
     * Same as reload here, because nothing is cached; Chromium's version skips the cache.
     */
    @Override
    public void reloadBypassingCache(boolean checkForRepost) {
        reload(checkForRepost);
    }

    @Override
    public void loadUrl(LoadUrlParams params) {
        navigate(params.getUrl(), params.getTransitionType(), false);
    }

    @Override
    public int getLastCommittedEntryIndex() {
        return mIndex;
    }

    @Override
    public int getEntryCount() {
        return mEntries.size();
    }

    @Override
    public String getEntryUrlAt(int index) {
        return mEntries.get(index);
    }

    @Override
    public void clearHistory() {
        if (mIndex < 0) {
            return;
        }
        String current = mEntries.get(mIndex);
        String title = mTitles.get(mIndex);
        mEntries.clear();
        mTitles.clear();
        mEntries.add(current);
        mTitles.add(title);
        mIndex = 0;
    }

    @Override
    public void goToOffset(int offset) {
        int target = mIndex + offset;
        if (target < 0 || target >= mEntries.size()) return;
        mIndex = target;
        commit(8);
    }

    @Override
    public boolean getUseDesktopUserAgent() {
        return mUseDesktopUserAgent;
    }

    @Override
    public void setUseDesktopUserAgent(boolean override, boolean reloadOnChange) {
        boolean changed = mUseDesktopUserAgent != override;
        mUseDesktopUserAgent = override;
        if (changed && reloadOnChange) reload(false);
    }

    @Override
    public NavigationHistory getNavigationHistory() {
        NavigationHistory history = new NavigationHistory();
        history.mUrls.addAll(mEntries);
        history.mCurrentEntryIndex = mIndex;
        return history;
    }

    /**
     * needsReload is ignored and nothing reloads, and a source of another class copies nothing;
     * Chromium marks the copied entry to be reloaded when needsReload is true.
     */
    @Override
    public void copyStateFrom(NavigationController source, boolean needsReload) {
        if (!(source instanceof WebContentsImpl)) return;
        WebContentsImpl other = (WebContentsImpl) source;
        mEntries.clear();
        mTitles.clear();
        mEntries.addAll(other.mEntries);
        mTitles.addAll(other.mTitles);
        mIndex = other.mIndex;
    }
}
