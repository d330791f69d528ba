package com.amazon.slate.fire_tv.youtube_tv;

import android.net.Uri;
import android.view.KeyEvent;

import com.amazon.experiments.Experiments;
import com.amazon.slate.fire_tv.FireTvAccessibilityUtil;
import com.amazon.slate.fire_tv.FireTvKeyEventInputHandler;
import com.amazon.slate.fire_tv.FireTvSlateActivity;
import com.amazon.slate.fire_tv.navigation.Cursor;
import com.amazon.slate.fire_tv.navigation.VirtualCursor;

import org.chromium.base.ObserverList;
import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabObserver;
import org.chromium.content_public.browser.WebContents;

/**
 * Encapsulates all of the state and logic for detecting and interacting with YouTube TV.
 */
public class YoutubeTvHelper {
    /**
     * Listener interface for classes concerned with being notified about navigation to or
     * away from YouTube TV.
     */
    public interface YoutubeTvListener {
        /**
         * Notifies the listener that the user has navigated to the YouTube TV UI.
         */
        void onNavigateTo();

        /**
         * Notifies the listener that the user has navigated away from the YouTube TV UI.
         */
        void onNavigateAway();
    }

    /**
     * Every field is public and mutable. UsageMetrics and the input handlers are constructed with
     * this helper.
     */
    public final FireTvSlateActivity mActivity;
    public BackInputHandler mBackInputHandler;
    public final TabObserver mTabObserver = new EmptyTabObserver() {
        @Override
        public void onDestroyed(Tab tab) {
            // All three flags are cleared before the cursor update below, so the cursor is always
            // told "off YouTube TV" here. Listeners are not notified on destroy.
            mCurrentlyOnYoutubeTv = false;
            mCurrentlyOnYoutubeTvHome = false;
            mCurrentlyOnYoutubeDefault = false;
            mTab = null;

            // If we have a cursor, and we are not in VoiceView mode,
            // update the cursor's state to be in "off of YTTV" mode.
            VirtualCursor cursor = mActivity.getCursor();
            if (cursor != null && !FireTvAccessibilityUtil.isVoiceViewEnabled()) {
                ((Cursor) cursor).onAccessibilityModeChanged(mCurrentlyOnYoutubeTv);
            }
        }
        @Override
        public void onDidFinishNavigation(Tab tab, String url, boolean isInMainFrame,
                boolean isErrorPage, boolean hasCommitted, boolean isSameDocument,
                boolean isFragmentNavigation, Integer pageTransition, int errorCode,
                int httpStatusCode) {
            // Subframe navigations, such as iframes, are ignored. Only the top-level URL decides
            // the on-YouTube-TV state.
            if (!isInMainFrame) return;
            updateCurrentlyOnState(Uri.parse(url));
            // This runs after the state update, so the metric reflects the URL that was just
            // navigated to.
            getUsageMetrics().reportOnDidFinishNavigationMetric(
                    mCurrentlyOnYoutubeTv, mCurrentlyOnYoutubeDefault, isSameDocument);
        }
    };

    public boolean mCurrentlyOnYoutubeTv;
    public boolean mCurrentlyOnYoutubeTvHome;
    public boolean mCurrentlyOnYoutubeDefault;
    public FireTvKeyEventInputHandler mPlayPauseInputHandler;
    public final ObserverList<YoutubeTvListener> mListeners = new ObserverList<>();
    public FireTvKeyEventInputHandler mSendToCvcInputHandler;
    public Tab mTab;
    public UsageMetrics mUsageMetrics;
    public YoutubeTvHelper(FireTvSlateActivity activity) {
        mActivity = activity;
    }

    /**
     * Adds a listener to be notified when the user navigates to and away from YouTube TV.
     * Does nothing if the listener is already registered.
     *
     * @param listener the listener to register
     */
    public void addListener(YoutubeTvListener listener) {
        mListeners.addObserver(listener);
    }

    /**
     * @return {@code true} if the user is currently navigated to the YouTube TV UI
     */
    public boolean currentlyOnYoutubeTv() {
        return mCurrentlyOnYoutubeTv;
    }

    /**
     * @return {@code true} if the user is currently navigated to the YouTube TV Home screen
     */
    public boolean currentlyOnYoutubeTvHome() {
        return mCurrentlyOnYoutubeTvHome;
    }

    /**
     * Dispatches a key event to the YouTube TV web contents.
     *
     * @param event the key event to be dispatched
     * @return true if the key event was consumed by the web contents.
     */
    public boolean dispatchToWebContents(KeyEvent event) {
        // mTab is null before the first setTab and after the tab is destroyed.
        if (mTab == null) return false;
        WebContents contents = mTab.getWebContents();
        if (contents != null && contents.getEventForwarder() != null) {
            return contents.getEventForwarder().dispatchKeyEvent(event);
        }
        return false;
    }

    public UsageMetrics getUsageMetrics() {
        // Created lazily on first use. setTab relies on this to always get a non-null instance.
        if (mUsageMetrics == null) mUsageMetrics = new UsageMetrics(this);
        return mUsageMetrics;
    }

    // Pieces of the YouTube URLs; each one can be overridden by an experiment treatment.

    public String getYoutubeHost() {
        String treatment = Experiments.getTreatment("YoutubeHost");
        return treatment == null ? "youtube.com" : treatment;
    }

    public String getYoutubeHostWithSubdomain() {
        return getYoutubeSubdomain() + getYoutubeHost();
    }

    public String getYoutubeProtocol() {
        String treatment = Experiments.getTreatment("YoutubeProtocol");
        return treatment == null ? "https://" : treatment;
    }

    public String getYoutubeSubdomain() {
        String treatment = Experiments.getTreatment("YoutubeSubdomain");
        return treatment == null ? "www." : treatment;
    }

    public String getYoutubeTvHomeFragmentPrefix() {
        String treatment = Experiments.getTreatment("YoutubeTvHomeFragmentPrefix");
        return treatment == null ? "/surface?c=FEtopics" : treatment;
    }

    public String getYoutubeTvPath() {
        String treatment = Experiments.getTreatment("YoutubeTvPath");
        return treatment == null ? "/tv" : treatment;
    }

    public String getYoutubeTvUrl() {
        // This has no protocol or subdomain. With the defaults it is "youtube.com/tv".
        return getYoutubeHost() + getYoutubeTvPath();
    }

    public String getYoutubeTvUrlForQuery() {
        return getYoutubeTvUrlWithProtocolAndSubdomain() + getYoutubeUrlQuerySeparator();
    }

    public String getYoutubeTvUrlWithProtocolAndSubdomain() {
        return getYoutubeProtocol() + getYoutubeHostWithSubdomain() + getYoutubeTvPath();
    }

    public String getYoutubeUrlQuerySeparator() {
        String treatment = Experiments.getTreatment("YoutubeUrlQuerySeparator");
        return treatment == null ? "?" : treatment;
    }

    /**
     * Returns {@code true} if and only if the specified URI is for YouTube TV.
     *
     * @param uri the {@link Uri} to be checked
     * @return {@code true} if the specified URI is for YouTube TV
     */
    public boolean isYoutubeTvUri(Uri uri) {
        if (!isYoutubeUri(uri)) return false;
        String path = uri.getPath();
        // The path must match exactly: "/tv/" or "/tv/x" do not count. The home screen is
        // recognised by its fragment, which getPath never includes.
        return getYoutubeTvPath().equals(path);
    }

    /**
     * Dispatches the specified {@link KeyEvent} to the appropriate handler.
     *
     * @param event the {@link KeyEvent} to be dispatched.
     * @return {@code true} if the event was consumed by the helper; {@code false} otherwise.
     */
    public boolean onDispatchKeyEvent(KeyEvent event) {
        // Handlers are created on the first key event rather than in the constructor.
        if (mSendToCvcInputHandler == null) {
            mSendToCvcInputHandler = new SendToCvcInputHandler(mActivity, this);
        }
        if (mPlayPauseInputHandler == null) {
            mPlayPauseInputHandler = new PlayPauseInputHandler(mActivity, this);
        }
        if (mBackInputHandler == null) {
            mBackInputHandler = new BackInputHandler(mActivity, this);
        }

        final int keyCode = event.getKeyCode();
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            // Any other key clears the flag, so it carries over only between consecutive back
            // presses.
            mBackInputHandler.mLastKeyWasBackOnHome = false;
        }

        // The chain short-circuits. The first handler that consumes the event wins, and the back
        // handler sees only events that both earlier handlers declined.
        return mSendToCvcInputHandler.onDispatchKeyEvent(event)
                || mPlayPauseInputHandler.onDispatchKeyEvent(event)
                || mBackInputHandler.onDispatchKeyEvent(event);
    }

    public void onResumeWithNative() {
        // The scale prefs are reapplied on resume while YouTube TV is showing.
        if (mCurrentlyOnYoutubeTv) setScalePrefsForYoutubeTv();
    }

    /**
     * Removes the specified listener from the list of listeners notified when the user navigates
     * to and away from YouTube TV.  If that listener was not registered, this is a no-op.
     *
     * @param listener the listener to be removed
     */
    public void removeListener(YoutubeTvListener listener) {
        mListeners.removeObserver(listener);
    }

    /**
     * Updates the scale prefs to the desirable value applicable for YouTube TV.
     */
    public void setScalePrefsForYoutubeTv() {
        if (mTab == null) return;
        WebContents contents = mTab.getWebContents();
        if (contents == null) return;
        nativeSetScalePrefsForYoutubeTv(contents);
    }

    /**
     * Sets the tab the helper is currently monitoring to the provided {@code tab}.
     * Has no effect if the provided tab is the same that's currently being monitored.
     *
     * @param tab the tab to begin monitoring
     */
    public void setTab(Tab tab) {
        // The same tab is a no-op, so the observer is never registered twice. Callers pass a
        // non-null tab.
        if (tab == mTab) return;

        if (mTab != null) mTab.removeObserver(mTabObserver);
        mTab = tab;
        mTab.addObserver(mTabObserver);

        // Move the usage metrics' media session observer over to the new tab.
        UsageMetrics usageMetrics = getUsageMetrics();
        // UsageMetrics keeps its own tab reference. Its observer is rebuilt because it is
        // constructed with one tab's WebContents.
        if (tab != usageMetrics.mTab) {
            if (usageMetrics.mTab != null) {
                usageMetrics.mTab.removeObserver(usageMetrics.mMediaSessionTabObserver);
            }
            usageMetrics.mTab = tab;
            usageMetrics.mMediaSessionTabObserver =
                    new UsageMetrics.MediaSessionTabObserver(usageMetrics,
                    usageMetrics.mTab.getWebContents());
            usageMetrics.mTab.addObserver(usageMetrics.mMediaSessionTabObserver);
        }
    }

    /**
     * Updates the internal state representing the user's current location.
     *
     * @param uri the URL to which the user is navigating
     */
    public void updateCurrentlyOnState(Uri uri) {
        // The old value is captured first so that a transition can be detected after the
        // overwrite.
        boolean wasPreviouslyOnYoutubeTv = mCurrentlyOnYoutubeTv;
        mCurrentlyOnYoutubeTv = isYoutubeTvUri(uri);
        String fragment = uri.getFragment();
        // Uri.getFragment excludes '#'. With the defaults, "#/surface?c=FEtopics&x" gives a
        // fragment starting with "/surface?c=FEtopics", so it counts as home.
        mCurrentlyOnYoutubeTvHome = mCurrentlyOnYoutubeTv && fragment != null
                && fragment.startsWith(getYoutubeTvHomeFragmentPrefix());
        // This means a YouTube host but not the TV path. It is never true at the same time as
        // mCurrentlyOnYoutubeTv.
        mCurrentlyOnYoutubeDefault = !mCurrentlyOnYoutubeTv && isYoutubeUri(uri);

        // The cursor and listeners are notified only on entering or leaving YouTube TV, not on
        // navigations within it.
        if (wasPreviouslyOnYoutubeTv != mCurrentlyOnYoutubeTv) {
            // If we have a cursor, and we are not in VoiceView mode,
            // update the cursor's state.
            VirtualCursor cursor = mActivity.getCursor();
            if (cursor != null && !FireTvAccessibilityUtil.isVoiceViewEnabled()) {
                ((Cursor) cursor).onAccessibilityModeChanged(mCurrentlyOnYoutubeTv);
            }

            if (mCurrentlyOnYoutubeTv) {
                for (YoutubeTvListener listener : mListeners) {
                    listener.onNavigateTo();
                }
            } else {
                for (YoutubeTvListener listener : mListeners) {
                    listener.onNavigateAway();
                }
            }
        }

        // The scale prefs are reapplied on every YouTube TV navigation, not only when entering it.
        if (mCurrentlyOnYoutubeTv) setScalePrefsForYoutubeTv();
    }

    public final boolean isYoutubeUri(Uri uri) {
        if (uri == null) return false;
        String host = uri.getHost();
        // The host must match exactly and case-sensitively, in either its bare or its subdomain
        // form. A null host matches neither.
        return getYoutubeHost().equals(host) || getYoutubeHostWithSubdomain().equals(host);
    }

    public static native void nativeSetScalePrefsForYoutubeTv(WebContents webContents);
}
