package com.amazon.cloud9;

import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.PopupWindow;

import com.amazon.cloud9.event.CustomViewHiddenEvent;
import com.amazon.cloud9.event.CustomViewShownEvent;
import com.amazon.cloud9.event.EventObserver;
import com.amazon.cloud9.event.FindDialogChangeEvent;
import com.amazon.cloud9.event.TabContentChangedEvent;
import com.amazon.cloud9.event.TabImmersionChangedEvent;
import com.amazon.cloud9.event.TabNavigationEvent;
import com.amazon.cloud9.event.TabSelectedEvent;
import com.amazon.cloud9.metrics.FluidityMetricsReporter;
import com.amazon.cloud9.ui.EventInjection;

/**
 * This class manages the software key
 * configurations for navigating in the browser. It manages the state of the
 * softkey config when the state of the browser changes.
 */
public class BrowserSoftkeys extends SoftkeyManager {
    private BrowserActivity activity;
    private boolean hasFocus = false;

    /**
     * Each state event triggers a non-forced update, which only changes the softkeys when the
     * computed configuration differs.
     */
    private EventObserver observer = new EventObserver() {
        @Override
        public void handle(TabSelectedEvent event) {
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
            // When a custom view exits, re-apply the current window focus state,
            // which forces a softkey update.
            onWindowFocusChanged(activity.hasWindowFocus());
        }

        @Override
        public void handle(CustomViewShownEvent event) {
            // When a custom view shows we want to adjust the softkeys.
            updateSoftkeyConfig(false);
        }

        @Override
        public void handle(TabImmersionChangedEvent event) {
            updateSoftkeyConfig(false);
        }
    };

    public BrowserSoftkeys(BrowserActivity activity) {
        super(activity);
        this.activity = activity;

        // The observer stays bound from here on. This starting configuration is shown until the
        // first update recomputes it.
        activity.getEventManager().bind(observer);

        setSoftkeyConfig(SoftkeyConfiguration.NOBACK_NOFORWARD);
    }

    /**
     * Set the window focus for the Activity associated with these softkeys.
     * @param hasFocus The focus state of the {@link BrowserActivity} the softkeys is associated with.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus changes force an update because the modal state depends on focus.
        this.hasFocus = hasFocus;
        updateSoftkeyConfig(true);
    }

    public void onResume() {
        updateSoftkeyConfig(true);
    }

    /**
     * This method should be called when the actual state of the browser being
     * controlled changes. It will dynamically set the correct softkey config
     * based on the current state of the browser.
     *
     * @param force Indicates whether or not we should update the softkeys, even if they haven't changed
     */
    private void updateSoftkeyConfig(boolean force) {
        Tab currentTab = activity.getCurrentTab();

        // The browser counts as modal when the window lacks focus or the find dialog is open.
        // While modal, canExit is forced true and forward is off, so outside the special states
        // below the result is always an EXIT_NOFORWARD variant.
        boolean isModal = true;
        if (hasFocus && !activity.isShowingFindDialog()) {
            isModal = false;
        }

        boolean canExit = activity.canExit() || isModal; // Exit if we can, always while modal
        boolean canGoBack = activity.canGoBack();
        boolean canGoForward = activity.canGoForward() && !isModal; // Don't allow forward navigation while modal (no focus or a find dialog is showing)

        SoftkeyConfiguration config;

        boolean canEnterFullscreen = activity.canEnterFullscreen(); // Check if the fullscreen button should be enabled.
        // This assumes a current tab exists.
        boolean isInImmersionMode = currentTab.isImmersed();
        final PopupWindow immersionStylesMenu = activity.getImmersionStylesMenu();

        // Precedence: an open styles menu first, then immersion, then a custom view, then the
        // navigation matrix. Within the matrix, exit wins over back, so back only shows when the
        // activity cannot exit.
        if (immersionStylesMenu.isShowing()) {
            // Show the back button if a popup menu is currently being displayed
            config = SoftkeyConfiguration.BACK_ONLY;
        } else if (isInImmersionMode) {
            config = SoftkeyConfiguration.IMMERSED;
        } else if(activity.isCustomViewVisible()) {
            // exit is still handled by the back button, but for the purposes of softkeys we only show the back button
            // during this state.
            config = SoftkeyConfiguration.BACK_ONLY;
        } else if (canGoForward) {
            if (canExit) {
                if (canEnterFullscreen) {
                    config = SoftkeyConfiguration.EXIT_FORWARD;
                } else {
                    config = SoftkeyConfiguration.EXIT_FORWARD_NOFULLSCREEN;
                }
            } else {
                if (canGoBack) {
                    if (canEnterFullscreen) {
                        config = SoftkeyConfiguration.BACK_FORWARD;
                    } else {
                        config = SoftkeyConfiguration.BACK_FORWARD_NOFULLSCREEN;
                    }
                } else {
                    if (canEnterFullscreen) {
                        config = SoftkeyConfiguration.NOBACK_FORWARD;
                    } else {
                        config = SoftkeyConfiguration.NOBACK_FORWARD_NOFULLSCREEN;
                    }
                }
            }
        } else {
            if (canExit) {
                if (canEnterFullscreen) {
                    config = SoftkeyConfiguration.EXIT_NOFORWARD;
                } else {
                    config = SoftkeyConfiguration.EXIT_NOFORWARD_NOFULLSCREEN;
                }
            } else {
                if (canGoBack) {
                    if (canEnterFullscreen) {
                        config = SoftkeyConfiguration.BACK_NOFORWARD;
                    } else {
                        config = SoftkeyConfiguration.BACK_NOFORWARD_NOFULLSCREEN;
                    }
                } else {
                    if (canEnterFullscreen) {
                        config = SoftkeyConfiguration.NOBACK_NOFORWARD;
                    } else {
                        config = SoftkeyConfiguration.NOBACK_NOFORWARD_NOFULLSCREEN;
                    }
                }
            }
        } // END NOT FORWARD

        // update the config.
        setSoftkeyConfig(config, force);
    }

    /**
     * Handles all the actions associated with each type of menu item for this activity specifically.
     */
    @Override
    protected void onSoftkey(int id) {
        switch (id) {
        // Ids 2 to 5 are handled here; any other id goes to SoftkeyManager.
        case 2:
            // Inject a back key event so back is handled like a hardware back press.
            EventInjection.sendKeyDownUp(KeyEvent.KEYCODE_BACK);
            break;
        case 3:
            // Ignore forward while the browser has no focus, otherwise pass it to BrowserActivity.
            if (hasFocus) {
                activity.onForwardPressed();
            }
            break;
        case 4:
            // Show the immersion styles menu.
            final PopupWindow immersionStylesMenu = activity.getImmersionStylesMenu();
            // The menu is centred on the current web view, shifted 50 pixels down.
            immersionStylesMenu.showAtLocation(activity.getCurrentWebView(), Gravity.CENTER, 0, 50);
            break;
        case 5:
            // Enter fullscreen.
            FluidityMetricsReporter.getInstance().startFullscreenMetric();
            activity.requestWindowMode(WindowMode.FULLSCREEN);
            break;
        default:
            super.onSoftkey(id);
            break;
        }
    }

    @Override
    protected void exitFullscreen() {
        activity.requestWindowMode(WindowMode.NORMAL);
    }
}
