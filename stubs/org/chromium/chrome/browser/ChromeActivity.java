// Stand-in for the older Chromium engine's org.chromium.chrome.browser.ChromeActivity: the browser activity as
// the older parts of the browser name it. The newer engine's org.chromium.chrome.browser.app.ChromeActivity
// (the activity the browser runs) extends it, so both name the same activity and its tab model.
// An activity that extends this older one directly (the TV browser) gets the older start-up from onCreate,
// synchronously (the native library is not rebuilt): the layout with its control container and progress bar,
// postInflationStartup, initializeState, the compositor and finishNativeInitialization; the newer activity runs
// its own start-up and skips this one.
package org.chromium.chrome.browser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.chromium.chrome.browser.compositor.CompositorViewHolder;
import org.chromium.chrome.browser.compositor.layouts.LayoutManagerDocument;
import org.chromium.chrome.browser.fullscreen.BrowserControlsManager;
import org.chromium.chrome.browser.fullscreen.FullscreenManager;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab_ui.TabContentManager;
import org.chromium.chrome.browser.tabmodel.TabCreator;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorBase;
import org.chromium.chrome.browser.widget.ControlContainer;
import org.chromium.ui.base.ActivityWindowAndroid;
import org.chromium.ui.base.IntentRequestTrackerImpl;

public abstract class ChromeActivity extends androidx.appcompat.app.AppCompatActivity {
    public IntentHandler mIntentHandler;
    public Bundle mOlderSavedInstanceState;
    public ActivityWindowAndroid mOlderWindowAndroid;
    public TabModelSelectorBase mOlderTabModelSelector;
    public TabCreator mOlderRegularTabCreator;
    public TabCreator mOlderIncognitoTabCreator;
    public TabContentManager mOlderTabContentManager;
    public CompositorViewHolder mOlderCompositorViewHolder;
    public FullscreenManager mOlderFullscreenManager;
    public LayoutManagerDocument mOlderLayoutManager;

    public TabModelSelectorBase getTabModelSelector() {
        return mOlderTabModelSelector;
    }

    public abstract Tab getActivityTab();

    /** Whether the tab switcher shows (the older activity has none). */
    public boolean isInOverviewMode() {
        return false;
    }

    /** The activity's snackbars (the newer activity has them; the older one shows none). */
    public org.chromium.chrome.browser.ui.messages.snackbar.SnackbarManager getSnackbarManager() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this instanceof org.chromium.chrome.browser.app.ChromeActivity) return;
        mOlderSavedInstanceState = savedInstanceState;
        mOlderWindowAndroid = new ActivityWindowAndroid(this, new IntentRequestTrackerImpl());
        mOlderFullscreenManager = new BrowserControlsManager(this, 0).getFullscreenManager();
        mIntentHandler = new IntentHandler(createIntentHandlerDelegate(), getPackageName());
        setContentView(org.chromium.chrome.R.layout.older_chrome_main);
        mOlderCompositorViewHolder = findViewById(org.chromium.chrome.R.id.compositor_view_holder);
        initializeToolbar();
        postInflationStartup();
        mOlderTabContentManager = new TabContentManager();
        initializeState();
        finishNativeInitialization();
    }

    /** Handles an intent sent to the running activity. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mIntentHandler != null && !mIntentHandler.shouldIgnoreIntent(this, intent)) {
            mIntentHandler.onNewIntent(this, intent);
        }
    }

    public void postInflationStartup() {}

    protected void initializeToolbar() {}

    public void initializeState() {}

    public void finishNativeInitialization() {}

    protected IntentHandler.IntentHandlerDelegate createIntentHandlerDelegate() {
        return null;
    }

    /** Shows the current tab of the selector in the page area. */
    public void initializeCompositorContent(LayoutManagerDocument layoutManager, View urlBar,
            ViewGroup contentContainer, ControlContainer controlContainer) {
        mOlderLayoutManager = layoutManager;
        if (getCompositorViewHolder() != null) {
            getCompositorViewHolder().onNativeLibraryReady(getWindowAndroid(), getTabModelSelector());
        }
    }

    public void setTabCreators(TabCreator regularTabCreator, TabCreator incognitoTabCreator) {
        mOlderRegularTabCreator = regularTabCreator;
        mOlderIncognitoTabCreator = incognitoTabCreator;
    }

    public void setTabModelSelector(TabModelSelectorBase tabModelSelector) {
        mOlderTabModelSelector = tabModelSelector;
    }

    public TabCreator getTabCreator(boolean incognito) {
        return incognito ? mOlderIncognitoTabCreator : mOlderRegularTabCreator;
    }

    public TabCreator getCurrentTabCreator() {
        return getTabCreator(getTabModelSelector() != null && getTabModelSelector().isIncognitoSelected());
    }

    public Bundle getSavedInstanceState() {
        return mOlderSavedInstanceState;
    }

    public ActivityWindowAndroid getWindowAndroid() {
        return mOlderWindowAndroid;
    }

    public TabContentManager getTabContentManager() {
        return mOlderTabContentManager;
    }

    public CompositorViewHolder getCompositorViewHolder() {
        return mOlderCompositorViewHolder;
    }

    public FullscreenManager getFullscreenManager() {
        return mOlderFullscreenManager;
    }

    /** Back walks the activity's own handling first; unhandled presses close the activity. */
    protected boolean handleBackPressed() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The newer activity asks its own handleBackPressed before it calls this.
        if (this instanceof org.chromium.chrome.browser.app.ChromeActivity || !handleBackPressed()) {
            super.onBackPressed();
        }
    }

    /** The older engine's: whether this activity shows a custom tab (a custom tab activity says so). */
    public boolean isCustomTab() {
        return false;
    }

    /** Told whether an update of the browser is available. */
    public void onCheckForUpdate(boolean updateAvailable) {}
}
