/*
 * Adds tablet and phone keyboard shortcuts on top of the base handler's, binding integer key codes
 * to ShortcutAction objects that each hold the SlateActivity. Both enable methods register the
 * superclass shortcuts first and then add their own, and several actions are shared by more than
 * one code. When a shortcut fires, run receives whether the current tab is visible. Five of the
 * nine actions return UNHANDLED_RETURN_TO_ANDROID when it is not, handing the key back. Otherwise
 * every action works on the activity and returns HANDLED_CONSUMED.
 */
package com.amazon.slate;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;

import com.amazon.slate.actions.HistoryAction;
import com.amazon.slate.actions.PrintAction;
import com.amazon.slate.actions.SlateActionSource;
import com.amazon.slate.actions.ViewBookmarksAction;
import com.amazon.slate.browser.tab.SlateTab;

import org.chromium.base.ThreadUtils;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabWebContentsDelegateAndroid;
import org.chromium.content.browser.selection.SelectionPopupControllerImpl;
import org.chromium.content_public.browser.SelectionPopupController;

public final class TabletAndPhoneKeyboardEventHandler extends KeyboardEventHandler {
    protected TabletAndPhoneKeyboardEventHandler(SlateActivity activity) {
        super(activity);
    }

    // Shortcut keys combine modifier flags in the high bits with an Android key code in the low bits.
    @Override
    protected final void enableActivityShortcuts() {
        // The base activity shortcuts are registered before the ones added here.
        super.enableActivityShortcuts();
        this.addShortcut(-1610612706, new ShowBookmarks((SlateActivity) getActivity()));
        this.addShortcut(-2147483614, new ShowFindInPage((SlateActivity) getActivity()));
        this.addShortcut(-2147483612, new ShowHistory((SlateActivity) getActivity()));
        ShortcutAction action;
        // A single FocusLocationBar instance is bound to three codes, including the plain search
        // key, so all three behave the same way.
        this.addShortcut(-2147483608, (action = new FocusLocationBar((SlateActivity) getActivity())));
        this.addShortcut(1073741856, action);
        this.addShortcut(KeyEvent.KEYCODE_SEARCH, action);
        this.addShortcut(-2147483604, new PrintPage((SlateActivity) getActivity()));
        // The plain menu key and one modified code share a single ShowMenu instance.
        ShortcutAction showMenu = new ShowMenu((SlateActivity) getActivity());
        this.addShortcut(KeyEvent.KEYCODE_MENU, showMenu);
        this.addShortcut(-2147483607, showMenu);
    }

    @Override
    protected final void enableTabManagementShortcuts() {
        // The base tab-management shortcuts are registered before these.
        super.enableTabManagementShortcuts();
        this.addShortcut(-2147483609, new TabOpenDuplicateCurrent((SlateActivity) getActivity()));
        // Two codes share this one close action.
        ShortcutAction closeTab = new TabCloseCurrent((SlateActivity) getActivity());
        this.addShortcut(-2147483597, closeTab);
        this.addShortcut(-2147483514, closeTab);
        // Two codes share this one new-tab action.
        ShortcutAction openNewTab = new TabOpenEmpty((SlateActivity) getActivity());
        this.addShortcut(-2147483606, openNewTab);
        this.addShortcut(-2147483600, openNewTab);
    }

    /**
     * Triggers the activity's search request, but only while the current tab is visible.
     */
    protected static final class FocusLocationBar extends ShortcutAction {
        private final SlateActivity mActivity;

        FocusLocationBar(SlateActivity slateActivity) {
            this.mActivity = slateActivity;
        }

        @Override
        protected final HandledResult run(boolean isCurrentTabVisible) {
            // Returning unhandled lets the key continue to Android when no tab is visible.
            if (!isCurrentTabVisible) {
                return HandledResult.UNHANDLED_RETURN_TO_ANDROID;
            }
            this.mActivity.onSearchRequested();
            return HandledResult.HANDLED_CONSUMED;
        }
    }

    /**
     * Prints the current page. The anonymous Runnable below reads mActivity through
     * PrintPage.this.
     */
    protected static final class PrintPage extends ShortcutAction {
        final SlateActivity mActivity;

        PrintPage(SlateActivity slateActivity) {
            this.mActivity = slateActivity;
        }

        @Override
        protected final HandledResult run(boolean isCurrentTabVisible) {
            if (!isCurrentTabVisible) {
                return HandledResult.UNHANDLED_RETURN_TO_ANDROID;
            }
            // The print action is posted to the UI thread rather than run inline. As a result, run
            // reports the key consumed before printing actually starts.
            ThreadUtils.postOnUiThread(new Runnable(){

                @Override
                public final void run() {
                    PrintAction printAction = new PrintAction(PrintPage.this.mActivity);
                    printAction.run();
                }
            });
            return HandledResult.HANDLED_CONSUMED;
        }
    }

    /**
     * Shows the activity's find toolbar when the current tab is visible. mFindToolbarManager is
     * read directly, so a null manager would throw here.
     */
    protected static final class ShowFindInPage extends ShortcutAction {
        private final SlateActivity mActivity;

        ShowFindInPage(SlateActivity slateActivity) {
            this.mActivity = slateActivity;
        }

        @Override
        protected final HandledResult run(boolean isCurrentTabVisible) {
            if (!isCurrentTabVisible) {
                return HandledResult.UNHANDLED_RETURN_TO_ANDROID;
            }
            this.mActivity.mFindToolbarManager.showToolbar();
            return HandledResult.HANDLED_CONSUMED;
        }
    }

    /**
     * Toggles the navigation drawers. With the start drawer closed it calls the activity's
     * openDrawer; with it open, it closes the start drawer and opens the end drawer. It ignores
     * tab visibility and always consumes the key.
     */
    protected static final class ShowMenu extends ShortcutAction {
        private final SlateActivity mActivity;

        ShowMenu(SlateActivity slateActivity) {
            this.mActivity = slateActivity;
        }

        @Override
        protected final HandledResult run(boolean isCurrentTabVisible) {
            SlateActivity slateActivity = this.mActivity;
            SlateApplicationState.checkState("SlateActivity.onMenuPressedFromKeyboard", 5);
            DrawerLayout drawerLayout = (DrawerLayout)slateActivity.findViewById(R.id.drawer_layout);
            // If there is no drawer layout, the toggling is skipped, but the key is still reported
            // as consumed.
            if (drawerLayout != null) {
                if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    slateActivity.openDrawer();
                } else {
                    drawerLayout.closeDrawer(GravityCompat.START);
                    drawerLayout.openDrawer(GravityCompat.END);
                }
            }
            return HandledResult.HANDLED_CONSUMED;
        }
    }

    /**
     * Closes the active tab. If either drawer is open, the press only closes the drawers and the
     * tab stays.
     */
    protected static final class TabCloseCurrent extends ShortcutAction {
        private final SlateActivity mActivity;

        TabCloseCurrent(SlateActivity slateActivity) {
            this.mActivity = slateActivity;
        }

        @Override
        protected final HandledResult run(boolean isCurrentTabVisible) {
            if (!isCurrentTabVisible) {
                return HandledResult.UNHANDLED_RETURN_TO_ANDROID;
            }
            // keepTab becomes false only when no drawer is open and an active tab exists. It gates
            // the close below.
            boolean keepTab = true;
            SlateActivity slateActivity = this.mActivity;
            SlateApplicationState.checkState("SlateActivity.dismissActionPriorToTabCloseOrBackNavigation", 1, 5);
            DrawerLayout drawerLayout = (DrawerLayout)slateActivity.findViewById(R.id.drawer_layout);
            // With either drawer open, all drawers are closed and keepTab stays true.
            if (!drawerLayout.isDrawerOpen(GravityCompat.START) && !drawerLayout.isDrawerOpen(GravityCompat.END)) {
                SlateTab slateTab = (SlateTab)slateActivity.getActivityTab();
                if (slateTab != null) {
                    // Before the tab is closed, a showing text selection action bar is dismissed,
                    // and tab fullscreen is exited if it is active or pending.
                    SelectionPopupController selectionPopupController = SelectionPopupControllerImpl.fromWebContents(slateTab.mWebContents);
                    if (selectionPopupController != null && selectionPopupController.isSelectActionBarShowing()) {
                        selectionPopupController.destroySelectActionMode();
                    }
                    TabWebContentsDelegateAndroid delegate = slateTab.mWebContentsDelegate;
                    if (delegate != null && delegate.isFullscreenForTabOrPending()) {
                        delegate.exitFullscreenModeForTab();
                    }
                    keepTab = false;
                }
            } else {
                drawerLayout.closeDrawers();
            }
            if (!keepTab) {
                // The tab is fetched again rather than reusing slateTab, then closed through the
                // current tab model.
                SlateActivity slateActivity2 = this.mActivity;
                Tab tab = slateActivity2.getActivityTab();
                if (tab != null) {
                    slateActivity2.getCurrentTabModel().closeTab(tab);
                }
            }
            return HandledResult.HANDLED_CONSUMED;
        }
    }

    /**
     * Duplicates the current tab through the activity, but only while that tab is visible.
     */
    protected static final class TabOpenDuplicateCurrent extends ShortcutAction {
        private final SlateActivity mActivity;

        TabOpenDuplicateCurrent(SlateActivity slateActivity) {
            this.mActivity = slateActivity;
        }

        @Override
        protected final HandledResult run(boolean isCurrentTabVisible) {
            if (!isCurrentTabVisible) {
                return HandledResult.UNHANDLED_RETURN_TO_ANDROID;
            }
            this.mActivity.duplicateCurrentTab();
            return HandledResult.HANDLED_CONSUMED;
        }
    }

    protected static final class TabOpenEmpty extends ShortcutAction {
        private final SlateActivity mActivity;

        TabOpenEmpty(SlateActivity slateActivity) {
            this.mActivity = slateActivity;
        }

        @Override
        protected final HandledResult run(boolean isCurrentTabVisible) {
            this.mActivity.openNewTab("chrome://start-page/", 2);
            return HandledResult.HANDLED_CONSUMED;
        }
    }

    /**
     * Runs a new HistoryAction tagged as coming from a keyboard shortcut, regardless of tab
     * visibility.
     */
    protected static final class ShowHistory extends ShortcutAction {
        private final SlateActivity mActivity;

        ShowHistory(SlateActivity slateActivity) {
            this.mActivity = slateActivity;
        }

        @Override
        protected final HandledResult run(boolean isCurrentTabVisible) {
            HistoryAction historyAction = new HistoryAction(this.mActivity, SlateActionSource.KEYBOARD_SHORTCUT);
            historyAction.run();
            return HandledResult.HANDLED_CONSUMED;
        }
    }

    /**
     * Runs a new ViewBookmarksAction tagged as coming from a keyboard shortcut, regardless of tab
     * visibility.
     */
    protected static final class ShowBookmarks extends ShortcutAction {
        private final SlateActivity mActivity;

        ShowBookmarks(SlateActivity slateActivity) {
            this.mActivity = slateActivity;
        }

        @Override
        protected final HandledResult run(boolean isCurrentTabVisible) {
            ViewBookmarksAction viewBookmarksAction = new ViewBookmarksAction(this.mActivity, SlateActionSource.KEYBOARD_SHORTCUT);
            viewBookmarksAction.run();
            return HandledResult.HANDLED_CONSUMED;
        }
    }

}
