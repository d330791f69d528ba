package com.amazon.slate.fire_tv;

import android.view.KeyEvent;

import com.amazon.slate.feedback.FeedbackMetadata;
import com.amazon.slate.feedback.FeedbackMetadataProvider;
import com.amazon.slate.fire_tv.home.MenuContainerFragment;
import com.amazon.slate.fire_tv.partnerbookmarks.FireTvAmazonBookmarkProvider;
import com.amazon.slate.fire_tv.tutorial.AmazonBookmarkAddedObserver;
import com.amazon.slate.fire_tv.tutorial.AmazonBookmarkDialog;
import com.amazon.slate.partnerbookmarks.DefaultBookmarkController;

import org.chromium.base.ContextUtils;
import org.chromium.chrome.browser.bookmarks.BookmarkModel;

import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabLaunchType;

/**
 * Written from its callers (the launch screen, home menu and tutorial classes of this package): the TV
 * browser's activity. It is the single-tab browser with the TV's launch screen, shown from the start until
 * the page first paints or a time-out passes, and its home menu, which the remote's menu key opens and closes
 * and the back key closes. Once the launch screen is gone, the browser offers the Amazon bookmark (until the
 * offer has been dismissed once).
 */
public class FireTvSlateActivity extends com.amazon.slate.FireTvSlateActivity
        implements FeedbackMetadataProvider {
    static final String LAUNCH_SCREEN_FRAGMENT_TAG = "LaunchScreenFragmentTag";
    static final String MENU_CONTAINER_FRAGMENT_TAG = "MenuContainerFragmentTag";
    static final String AMAZON_BOOKMARK_DIALOG_TAG = "AmazonBookmarkDialogTag";
    static final String PREF_AMAZON_BOOKMARK_DIALOG_DISMISSED = "amazon_bookmark_tutorial_dialog_has_been_dismissed";
    /** How long the launch screen waits for the page's first paint. */
    static final long LAUNCH_SCREEN_TIMEOUT_MS = 5000;

    /** Whether the device can take speech for the URL bar (its prompt says so). */
    public boolean mVoiceInputAvailable;
    LaunchScreenHelper mLaunchScreenHelper;
    /** The Amazon bookmark offered, and what adds it; set while the offer is made. */
    public FireTvAmazonBookmarkProvider mAmazonBookmarkProvider;
    public DefaultBookmarkController mDefaultBookmarkController;

    @Override
    public void postInflationStartup() {
        super.postInflationStartup();
        mVoiceInputAvailable = android.speech.SpeechRecognizer.isRecognitionAvailable(this);
        if (getSavedInstanceState() == null) {
            new LaunchScreenFragment().show(getFragmentManager(), LAUNCH_SCREEN_FRAGMENT_TAG);
            getFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public void initializeState() {
        super.initializeState();
        if (getFragmentManager().findFragmentByTag(LAUNCH_SCREEN_FRAGMENT_TAG) == null
                || LaunchScreenHelper.isAutoDismissDisabled()) {
            return;
        }
        mLaunchScreenHelper = new LaunchScreenHelper(this, this::onLaunchScreenHidden);
        getActivityTab().addObserver(mLaunchScreenHelper.mTabObserver);
        mLaunchScreenHelper.mTimeoutHandler.postDelayed(
                new LaunchScreenTimeoutRunnable(mLaunchScreenHelper), LAUNCH_SCREEN_TIMEOUT_MS);
    }

    /** Offers the Amazon bookmark, unless the offer has been dismissed before. */
    private void onLaunchScreenHidden() {
        mLaunchScreenHelper = null;
        if (ContextUtils.getAppSharedPreferences().getBoolean(PREF_AMAZON_BOOKMARK_DIALOG_DISMISSED, false)) {
            return;
        }
        BookmarkModel bookmarkModel = BookmarkModel.getForProfile(getActivityTab().getProfile());
        mDefaultBookmarkController = new DefaultBookmarkController(bookmarkModel);
        mAmazonBookmarkProvider = new FireTvAmazonBookmarkProvider(bookmarkModel);
        mAmazonBookmarkProvider.mObserver = new AmazonBookmarkAddedObserver(this, mAmazonBookmarkProvider);
        new AmazonBookmarkDialog().show(getFragmentManager(), AMAZON_BOOKMARK_DIALOG_TAG);
    }

    @Override
    public void finishNativeInitialization() {
        super.finishNativeInitialization();
        RemoteMetrics.reportRemoteMetrics();
    }

    /** @return the home menu if it is shown, else null. */
    public MenuContainerFragment getMenuContainerFragment() {
        return (MenuContainerFragment) getFragmentManager().findFragmentByTag(MENU_CONTAINER_FRAGMENT_TAG);
    }

    /** Shows the home menu over the page (if not shown yet); @return it, or null once the activity ends. */
    public MenuContainerFragment showHomeMenu() {
        MenuContainerFragment menu = getMenuContainerFragment();
        if (menu != null || isFinishing() || isDestroyed()) return menu;
        menu = new MenuContainerFragment();
        getFragmentManager().beginTransaction()
                .add(android.R.id.content, menu, MENU_CONTAINER_FRAGMENT_TAG)
                .commitAllowingStateLoss();
        getFragmentManager().executePendingTransactions();
        return menu;
    }

    /** @return whether a shown home menu was closed. */
    public boolean hideHomeMenu() {
        MenuContainerFragment menu = getMenuContainerFragment();
        if (menu == null) return false;
        getFragmentManager().beginTransaction().remove(menu).commitAllowingStateLoss();
        getFragmentManager().executePendingTransactions();
        return true;
    }

    /** Loads the URL in the tab, opened the given way ({@link TabLaunchType}), and closes the home menu. */
    public void loadUrlAndHideHomeMenu(String url, int launchType) {
        getCurrentTabCreator().launchUrl(url, launchType);
        hideHomeMenu();
    }

    /** The remote's menu key opens the home menu, or closes it. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (event.getAction() == KeyEvent.ACTION_UP && !hideHomeMenu()) showHomeMenu();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected boolean handleBackPressed() {
        return hideHomeMenu() || super.handleBackPressed();
    }

    @Override
    public FeedbackMetadata getFeedbackMetadata() {
        Tab tab = getActivityTab();
        return new FeedbackMetadata(null, null, tab == null ? "" : tab.getUrl().getValidSpecOrEmpty(),
                tab != null && tab.isIncognito());
    }
}
