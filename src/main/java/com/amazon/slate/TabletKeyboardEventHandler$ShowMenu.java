/*
 * Runs one tablet keyboard shortcut chosen by the action id given at construction: toggling the
 * side drawers, search, printing, bookmarks, find in page, history, duplicating a tab, dismissing
 * or closing the current tab, and opening a new tab. The int run works out a status code of 1 or
 * 3, and the overriding run turns it into a HandledResult by position. Actions that check down act
 * only on the key-down call and report 3 otherwise, while the rest act on every call.
 */
package com.amazon.slate;

import android.util.Log;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.amazon.slate.actions.HistoryAction;
import com.amazon.slate.actions.PrintAction;
import com.amazon.slate.actions.SlateActionSource;
import com.amazon.slate.actions.ViewBookmarksAction;
import com.amazon.slate.browser.tab.SlateTab;
import com.amazon.slate.sidepanel.LeftPanel;

import gen.base_module.R;

import java.util.Arrays;

import org.chromium.base.ThreadUtils;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabLaunchType;
import org.chromium.chrome.browser.tab.TabWebContentsDelegateAndroidImpl;
import org.chromium.chrome.browser.tabmodel.TabClosureParams;
import org.chromium.content.browser.selection.SelectionPopupControllerImpl;
import org.chromium.content_public.browser.SelectionPopupController;

public final class TabletKeyboardEventHandler$ShowMenu extends KeyboardEventHandler$ShortcutAction {
    /**
     * Selects the switch branch in run; values 0 to 8 have their own case, and any other value
     * opens a new tab.
     */
    public final int actionId;
    public final SlateActivity mActivity;

    public TabletKeyboardEventHandler$ShowMenu(SlateActivity activity, int type) {
        this.actionId = type;
        this.mActivity = activity;
    }

    /** The shortcut action's result as the base class gives it (the enum for the unboxed int). */
    @Override
    public final KeyboardEventHandler.HandledResult run(android.view.KeyEvent event, boolean down) {
        // run only returns 1 or 3, so the index is 0 or 2, the first or third HandledResult
        // constant.
        return KeyboardEventHandler.HandledResult.values()[run(down) - 1];
    }

    public final int run(final boolean down) {
        final SlateActivity activity = this.mActivity;
        // Ends as 1 or 3; inside case 7 it briefly holds 0 as a flag meaning close the current
        // tab.
        int tabCloseOrNavAction;
        switch (this.actionId) {
            case 0:
                Log.i("cr_SlateActivity", "onMenuPressedFromKeyboard");
                SlateApplicationState.checkState("SlateActivity.onMenuPressedFromKeyboard", 5);
                // Opens the right drawer after closing the left one, or closes it if it is already
                // open; the metric is sent on either toggle. There is no down check, so this acts
                // on every call.
                DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
                if (drawerLayout != null) {
                    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        drawerLayout.closeDrawer(GravityCompat.START, true);
                    }
                    if (!drawerLayout.isDrawerOpen(GravityCompat.END)) {
                        drawerLayout.openDrawer(GravityCompat.END);
                    } else {
                        drawerLayout.closeDrawer(GravityCompat.END, true);
                    }
                    activity.mMetricReporter.emitMetric(1, "TabletBluetoothKeyboard.RightPanelOpened");
                }
                tabCloseOrNavAction = 1;
                break;
            case 1:
                tabCloseOrNavAction = 3;
                // When not down, nothing happens and 3 is returned, as in every case that checks
                // down.
                if (down) {
                    activity.onSearchRequested();
                    tabCloseOrNavAction = 1;
                }
                break;
            case 2:
                tabCloseOrNavAction = 3;
                if (down) {
                    Runnable printPage = new Runnable() {
                        public final void run() {
                            new PrintAction(mActivity).run();
                        }
                    };
                    // Printing is posted to the UI thread, so it runs after this handler returns
                    // instead of inside key handling.
                    ThreadUtils.postOnUiThread(printPage);
                    tabCloseOrNavAction = 1;
                }
                break;
            case 3:
                // Like history and the two drawer toggles, this does not check down.
                new ViewBookmarksAction(activity, SlateActionSource.KEYBOARD_SHORTCUT).run();
                tabCloseOrNavAction = 1;
                break;
            case 4:
                tabCloseOrNavAction = 3;
                if (down) {
                    Log.i("cr_SlateActivity", "showFindInPageToolbar");
                    ((SlateTabbedRootUiCoordinator) activity.mRootUiCoordinator).mFindToolbarManager.showToolbar();
                    tabCloseOrNavAction = 1;
                }
                break;
            case 5:
                new HistoryAction(activity, SlateActionSource.KEYBOARD_SHORTCUT).run();
                tabCloseOrNavAction = 1;
                break;
            case 6:
                SlateApplicationState.checkState("SlateActivity.onLeftPanelMLTPressedFromKeyboard", 5);
                // Mirror of case 0 for the left drawer, and it also needs the left_panel view to
                // exist.
                DrawerLayout drawerLayout2 = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
                LeftPanel leftPanel = (LeftPanel) activity.findViewById(R.id.left_panel);
                if (drawerLayout2 != null && leftPanel != null) {
                    if (drawerLayout2.isDrawerOpen(GravityCompat.END)) {
                        drawerLayout2.closeDrawer(GravityCompat.END, true);
                    }
                    if (!drawerLayout2.isDrawerOpen(GravityCompat.START)) {
                        drawerLayout2.openDrawer(GravityCompat.START);
                    } else {
                        drawerLayout2.closeDrawer(GravityCompat.START, true);
                    }
                    activity.mMetricReporter.emitMetric(1, "TabletBluetoothKeyboard.LeftPanelMLTOpened");
                }
                tabCloseOrNavAction = 1;
                break;
            case 7:
                tabCloseOrNavAction = 3;
                if (down) {
                    Log.i("cr_SlateActivity", "dismissActionPriorToTabCloseOrBackNavigation");
                    SlateApplicationState.checkState("SlateActivity.dismissActionPriorToTabCloseOrBackNavigation", 1, 5);
                    DrawerLayout drawerLayout3 = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
                    // If either drawer is open, closing both is the whole action and the tab stays
                    // open.
                    if (drawerLayout3.isDrawerOpen(GravityCompat.START) || drawerLayout3.isDrawerOpen(GravityCompat.END)) {
                        Log.i("cr_SlateActivity", "Closing left/right panels");
                        drawerLayout3.closeDrawers();
                        tabCloseOrNavAction = 1;
                    } else {
                        SlateTab tab = (SlateTab) activity.getActivityTab();
                        if (tab != null) {
                            // With no drawer open, a showing selection bar is dismissed and
                            // fullscreen is exited, and the tab is still closed afterwards through
                            // the 0 flag.
                            SelectionPopupControllerImpl selectionPopupController = SelectionPopupController.fromWebContents$1(tab.mWebContents);
                            if (selectionPopupController.isSelectActionBarShowing()) {
                                Log.i("cr_SlateActivity", "Dismissing selection action popup");
                                selectionPopupController.finishActionMode();
                            }
                            TabWebContentsDelegateAndroidImpl webContentsDelegate = tab.mWebContentsDelegate;
                            boolean isFullscreen = webContentsDelegate != null
                                    && webContentsDelegate.mDelegate.isFullscreenForTabOrPending();
                            if (isFullscreen) {
                                Log.i("cr_SlateActivity", "Exiting fullscreen");
                                TabWebContentsDelegateAndroidImpl webContentsDelegate2 = tab.mWebContentsDelegate;
                                if (webContentsDelegate2 != null) {
                                    webContentsDelegate2.exitFullscreenModeForTab();
                                }
                            }
                            tabCloseOrNavAction = 0;
                        } else {
                            // With no active tab, nothing is dismissed or closed.
                            tabCloseOrNavAction = 1;
                        }
                    }
                    if (tabCloseOrNavAction == 0) {
                        Tab currentTab = activity.getActivityTab();
                        if (currentTab != null) {
                            // Passes only the current tab, as a one-element list, to the tab
                            // model's remover.
                            activity.getCurrentTabModel().getTabRemover().closeTabs(new TabClosureParams(Arrays.asList(currentTab), false, null, false, true, false, true, 0, null, false), false, null);
                        }
                    }
                    // Reset so this case reports 1 on every path once down is set.
                    tabCloseOrNavAction = 1;
                }
                break;
            case 8:
                tabCloseOrNavAction = 3;
                if (down) {
                    Log.i("cr_SlateActivity", "duplicateCurrentTab");
                    Tab currentTab2 = activity.getActivityTab();
                    if (currentTab2 != null) {
                        if (currentTab2.getWebContents() != null) {
                            // Opens a blank new tab and copies the current tab's navigation state
                            // into it; this is skipped when there is no current tab or it has no
                            // web contents.
                            activity.openNewTab(TabLaunchType.FROM_CHROME_UI, "").getWebContents().getNavigationController().copyStateFrom(currentTab2.getWebContents().getNavigationController(), true);
                        }
                    }
                    tabCloseOrNavAction = 1;
                }
                break;
            default:
                // Reached by id 9 from the handler; opens the start page in a new tab on every
                // call, since down is not checked.
                activity.openNewTab(TabLaunchType.FROM_CHROME_UI, "chrome://start-page/");
                tabCloseOrNavAction = 1;
                break;
        }
        return tabCloseOrNavAction;
    }
}
