/*
 * Chooses which softkey configuration the browser shows and acts on softkey presses. An inner
 * observer is registered with the event manager at construction and calls updateSoftkeyConfig on
 * tab, navigation, content, find-dialog, custom-view and immersion events. Focus changes and
 * resume force that update. updateSoftkeyConfig derives one configuration from the activity's
 * state and the focus kept in hasFocus, then hands it to the base manager. Presses come back
 * through onSoftkey, which handles back, forward and fullscreen here and passes other ids to the
 * base class.
 */
package com.amazon.cloud9.browsing;

import android.view.KeyEvent;
import android.view.MenuItem;

import com.amazon.cloud9.R;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.WindowMode;
import com.amazon.cloud9.bookmarks.EditBookmarkHelper;
import com.amazon.cloud9.event.CustomViewHiddenEvent;
import com.amazon.cloud9.event.CustomViewShownEvent;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.FindDialogChangeEvent;
import com.amazon.cloud9.event.TabContentChangedEvent;
import com.amazon.cloud9.event.TabImmersionChangedEvent;
import com.amazon.cloud9.event.TabNavigationEvent;
import com.amazon.cloud9.event.TabSelectedEvent;
import com.amazon.cloud9.metrics.FluidityMetricsReporter;
import com.amazon.cloud9.savedpages.SavedPagesUi;
import com.amazon.cloud9.silkscreen.SilkScreenActivity;
import com.amazon.cloud9.softkeys.SoftkeyConfiguration;
import com.amazon.cloud9.softkeys.SoftkeyManager;
import com.amazon.cloud9.ui.EventInjection;

/**
 * Manages the softkey configurations for navigating in the browser and keeps them in step with
 * the state of the browser.
 */
public class BrowserSoftkeys extends SoftkeyManager {
    private final BrowserActivity activity;
    /**
     * Starts false, so until onWindowFocusChanged reports focus the browser counts as modal: exit
     * is offered, forward is hidden and forward presses are ignored.
     */
    private boolean hasFocus = false;

    private final class SoftkeysObserver implements TabSelectedEvent.Listener, TabNavigationEvent.Listener,
            TabContentChangedEvent.Listener, FindDialogChangeEvent.Listener, CustomViewHiddenEvent.Listener,
            CustomViewShownEvent.Listener, TabImmersionChangedEvent.Listener {
        @Override
        public void handle(TabSelectedEvent event) {
            // Passing false lets the base manager skip the update when the derived configuration
            // has not changed.
            updateSoftkeyConfig(false);
        }

        @Override
        public void handle(TabNavigationEvent event) {
            updateSoftkeyConfig(false);
        }

        @Override
        public void handle(TabContentChangedEvent event) {
            updateSoftkeyConfig(false);
        }

        @Override
        public void handle(FindDialogChangeEvent event) {
            updateSoftkeyConfig(false);
        }

        @Override
        public void handle(CustomViewHiddenEvent event) {
            // Re-applies the current window focus state, which forces an update.
            onWindowFocusChanged(activity.hasWindowFocus());
        }

        @Override
        public void handle(CustomViewShownEvent event) {
            updateSoftkeyConfig(false);
        }

        @Override
        public void handle(TabImmersionChangedEvent event) {
            updateSoftkeyConfig(false);
        }
    }

    public BrowserSoftkeys(BrowserActivity activity, EventManager eventManager) {
        super(activity, eventManager);
        this.activity = activity;
        eventManager.register(new SoftkeysObserver());
        // A starting configuration; the first call to updateSoftkeyConfig replaces it with one
        // derived from the browser's state.
        setSoftkeyConfig(SoftkeyConfiguration.NOBACK_NOFORWARD);
    }

    /**
     * Handles the page items of the options menu: bookmark, find in, save, print and stream the
     * current page.
     *
     * @return whether the item was handled
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        final Tab tab = activity.getCurrentTab();
        // With no current tab, no page item can act, so every item is reported as unhandled.
        if (tab == null) {
            return false;
        }
        final int id = item.getItemId();
        if (id == R.id.bookmark_add_menu_id || id == R.id.bookmark_edit_menu_id) {
            // One helper serves both items, and the flag tells them apart: the edit item passes
            // true, the add item passes false.
            EditBookmarkHelper.addOrEditBookmarkForCurrentPage(tab.getWebView(), id == R.id.bookmark_edit_menu_id);
        } else if (id == R.id.find_menu_id) {
            activity.getBrowserView().setFindDialogVisibility(true);
        } else if (id == R.id.save_menu_id) {
            SavedPagesUi.savePage(activity, tab);
        } else if (id == R.id.print_menu_id) {
            tab.getWebView().print();
        } else if (id == R.id.silkscreen_menu_id) {
            SilkScreenActivity.openView(activity, tab.getUrl(), null);
        } else {
            return false;
        }
        return true;
    }

    /**
     * The field is stored before the update because updateSoftkeyConfig reads it. The update is
     * forced, so the softkeys are re-applied even when the configuration is the same.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        this.hasFocus = hasFocus;
        updateSoftkeyConfig(true);
    }

    public void onResume() {
        updateSoftkeyConfig(true);
    }

    /**
     * Sets the softkey config that matches the current state of the browser.
     *
     * @param force whether to update the softkeys even if the config has not changed
     */
    void updateSoftkeyConfig(boolean force) {
        final Tab currentTab = activity.getCurrentTab();

        // The browser is modal when the window lacks focus or the find dialog is open. While modal,
        // exit is always offered and forward never is.
        final boolean isModal = !hasFocus || activity.isShowingFindDialog();
        final boolean canExit = activity.canExit() || isModal;
        final boolean canGoBack = activity.canGoBack();
        final boolean canGoForward = activity.canGoForward() && !isModal;
        final boolean canEnterFullscreen = activity.canEnterFullscreen();
        // A missing tab counts as not immersed.
        final boolean isInImmersionMode = (currentTab != null) && currentTab.isImmersed();

        final SoftkeyConfiguration config;
        // Immersion overrides everything else. Otherwise the choice goes forward or no forward
        // first, then exit, back or neither, then the fullscreen variant. Example: focused, no
        // find dialog, back and forward possible, no exit, fullscreen possible gives BACK_FORWARD.
        // On the same page with the find dialog open, isModal makes canGoForward false and canExit
        // true, giving EXIT_NOFORWARD.
        if (isInImmersionMode) {
            config = SoftkeyConfiguration.IMMERSED;
        } else if (canGoForward) {
            // Exit takes precedence over back, so canGoBack is only consulted when exit is not
            // offered.
            if (canExit) {
                config = canEnterFullscreen ? SoftkeyConfiguration.EXIT_FORWARD
                        : SoftkeyConfiguration.EXIT_FORWARD_NOFULLSCREEN;
            } else if (canGoBack) {
                config = canEnterFullscreen ? SoftkeyConfiguration.BACK_FORWARD
                        : SoftkeyConfiguration.BACK_FORWARD_NOFULLSCREEN;
            } else {
                config = canEnterFullscreen ? SoftkeyConfiguration.NOBACK_FORWARD
                        : SoftkeyConfiguration.NOBACK_FORWARD_NOFULLSCREEN;
            }
        } else {
            if (canExit) {
                config = canEnterFullscreen ? SoftkeyConfiguration.EXIT_NOFORWARD
                        : SoftkeyConfiguration.EXIT_NOFORWARD_NOFULLSCREEN;
            } else if (canGoBack) {
                config = canEnterFullscreen ? SoftkeyConfiguration.BACK_NOFORWARD
                        : SoftkeyConfiguration.BACK_NOFORWARD_NOFULLSCREEN;
            } else {
                config = canEnterFullscreen ? SoftkeyConfiguration.NOBACK_NOFORWARD
                        : SoftkeyConfiguration.NOBACK_NOFORWARD_NOFULLSCREEN;
            }
        }
        setSoftkeyConfig(config, force);
    }

    @Override
    protected void onSoftkey(int id) {
        switch (id) {
        case SOFTKEY_BROWSER_BACK:
            // A back key event, so back is handled like a hardware back press.
            EventInjection.sendKeyDownUp(KeyEvent.KEYCODE_BACK);
            break;
        case SOFTKEY_FORWARD:
            // Forward is acted on only while the window has focus, in line with the configurations
            // that hide forward when the browser is modal.
            if (hasFocus) {
                activity.onForwardPressed();
            }
            break;
        case SOFTKEY_FULLSCREEN:
            // The fullscreen metric is started before the mode is requested, so the timing covers
            // the mode switch.
            FluidityMetricsReporter.getInstance().startFullscreenMetric();
            activity.requestWindowMode(WindowMode.FULLSCREEN);
            break;
        default:
            // Ids not handled here, including the base class's own softkeys, go to the base
            // manager.
            super.onSoftkey(id);
            break;
        }
    }

    @Override
    protected void onExitFullscreen() {
        // Leaving fullscreen goes back through the activity's window mode request, the same path
        // the fullscreen softkey uses to enter it.
        activity.requestWindowMode(WindowMode.NORMAL);
    }
}
