/*
 * Maps raw Android key events, combined with their Ctrl, Alt and Shift state, to shortcut actions
 * for navigation, tabs, bookmarks, printing and media playback. The constructor fills a TreeMap
 * keyed by a key code OR'd with modifier bit flags. onDispatchKeyEvent builds the same combined
 * code for each event, looks it up and runs the matching action. Each action remembers whether it
 * has seen a DOWN event and what that DOWN returned, so key repeats and the matching UP get the
 * stored result instead of running the action again. An action instance registered under several
 * key combinations shares that state across all of them.
 */
package com.amazon.slate;

import android.view.KeyEvent;

import com.amazon.slate.actions.HistoryAction;
import com.amazon.slate.actions.PrintAction;
import com.amazon.slate.actions.SlateActionSource;
import com.amazon.slate.actions.ToggleBookmarkAction;
import com.amazon.slate.actions.ViewBookmarksAction;
import com.amazon.slate.jni.MediaKeysManager;

import java.util.TreeMap;

import org.chromium.base.ThreadUtils;
import org.chromium.base.VisibleForTesting;
import org.chromium.chrome.browser.ChromeActivity;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tabmodel.TabModel;
import org.chromium.chrome.browser.tabmodel.TabModelUtils;
import org.chromium.content.browser.ContentVideoView;

/**
 * Process raw key events directly. Dispatches to a {@link ShortcutAction} if the event matches a
 * predefined key action.
 */
public class CompositedKeyboardEventHandler {
    /**
     * Defines the possible results of onDispatchKeyEvent.
     * HANDLED_CONSUMED is an indication that the KeyEvent has been handled and is not to be
     * processed by another class.
     * UNKNOWN_PASS_THROUGH is an indication that the KeyEvent has not been enumerated.
     * UNHANDLED_RETURN_TO_ANDROID is an indication that a KeyEvent has been enumerated but is not
     * to be processed by Slate.
     */
    public enum HandledResult { HANDLED_CONSUMED, UNKNOWN_PASS_THROUGH, UNHANDLED_RETURN_TO_ANDROID };

    // Constant bitmasks marking that the shift, alt and ctrl keys were pressed respectively.
    // These are stored in the most significant bits of each key code listed as a key in
    // mShortcutMappings.
    protected static final int SHIFT = 0x20000000;
    protected static final int ALT = 0x40000000;
    /**
     * 0x80000000 is the int sign bit, so every Ctrl combination is a negative map key; the three
     * flags stay distinct from plain key codes only while those codes stay below 0x20000000.
     */
    protected static final int CTRL = 0x80000000;
    // Maps from a KeyEvent code, combined with the SHIFT, ALT and CTRL bits of the pressed
    // modifiers, to a ShortcutAction.
    protected TreeMap<Integer, ShortcutAction> mShortcutMappings = new TreeMap<>();
    /**
     * Null only when built through the test constructor; every action created by the enable
     * methods captures this reference.
     */
    protected final CompositedSlateActivity mActivity;

    /**
     * Holds per-action state that onDispatchKeyEvent reads and writes; subclasses only implement
     * run and say how the event should be reported. Because one instance may be mapped to several
     * keys, a DOWN on one of those keys and an UP on another share the same flags.
     */
    protected abstract static class ShortcutAction {
        // The stored result of the last KeyEvent.ACTION_DOWN processed by this action.
        HandledResult mConsumedForLastKeyDown = HandledResult.UNKNOWN_PASS_THROUGH;

        // A boolean set to true if this action requires to have an fullscreen video playing to work.
        boolean mRequiresFullscreenVideo = false;

        // A boolean that keeps track of the last key DOWN event processed. This is meant to
        // recognize the last key UP event corresponding to the last DOWN event processed.
        boolean mHaveSeenDownEvent = false;

        /**
         * Runs this action.
         */
        abstract HandledResult run(KeyEvent event);
    }

    /**
     * Leaves mActivity null and registers no shortcuts, so every lookup returns
     * UNKNOWN_PASS_THROUGH unless mappings are added afterwards.
     */
    @VisibleForTesting
    protected CompositedKeyboardEventHandler() {
        mActivity = null;
    }

    /**
     * Rejects a null activity because the registered actions dereference it when they run.
     * mActivity must be assigned before the enable calls, since each of them passes it to the
     * actions it creates; a later registration of the same combined code replaces an earlier one.
     */
    protected CompositedKeyboardEventHandler(CompositedSlateActivity slate) {
        if (slate == null) {
            throw new IllegalArgumentException("CompositedSlateActivity == null");
        }
        mActivity = slate;
        enableActivityShortcuts();
        enableTabManagementShortcuts();
        enableMediaShortcuts();
    }

    /**
     * Returns HANDLED_CONSUMED, UNKNOWN_PASS_THROUGH when no shortcut matches, or
     * UNHANDLED_RETURN_TO_ANDROID. For example Ctrl+Shift+B builds KEYCODE_B | CTRL | SHIFT, which
     * finds ShowBookmarks, while B alone finds nothing and passes through.
     */
    public HandledResult onDispatchKeyEvent(KeyEvent event, boolean uiInitialized) {
        // If we haven't been fully initialized, there's not much we can do right now.
        int key = event.getKeyCode();
        // Before the UI is ready, Search and Menu are swallowed so they do nothing, and every
        // other key passes through without touching any action state.
        if (!uiInitialized) {
            if (key == KeyEvent.KEYCODE_SEARCH || key == KeyEvent.KEYCODE_MENU) return HandledResult.HANDLED_CONSUMED;
            return HandledResult.UNKNOWN_PASS_THROUGH;
        }
        // A bare Shift, Ctrl or Alt press is never looked up and goes straight back to Android.
        if (KeyEvent.isModifierKey(key)) return HandledResult.UNHANDLED_RETURN_TO_ANDROID;
        // The flags are OR'd onto the code the same way the enable methods build their keys; with
        // Ctrl held the result is negative.
        if (event.isCtrlPressed()) key |= CTRL;
        if (event.isAltPressed()) key |= ALT;
        if (event.isShiftPressed()) key |= SHIFT;

        // Only exact matches count: a combination with an extra modifier, such as Ctrl+Alt+F,
        // misses the Ctrl+F entry.
        ShortcutAction responseAction = mShortcutMappings.get(key);
        if (responseAction == null) {
            return HandledResult.UNKNOWN_PASS_THROUGH;
        }

        // A repeated key whose DOWN event was already processed gets the same result again.
        boolean repeatingKey = event.getRepeatCount() != 0;
        // Holding a key sends repeated DOWN events, and returning the stored result here runs the
        // action only once per press. A repeat arriving with no seen DOWN falls through and runs
        // the action.
        if (repeatingKey && responseAction.mHaveSeenDownEvent) {
          return responseAction.mConsumedForLastKeyDown;
        }
        int keyEventAction = event.getAction();
        if (keyEventAction == KeyEvent.ACTION_MULTIPLE) {
            // The ACTION_MULTIPLE was for non-unicode character keys, which we will assume to be
            // unknown.
            return HandledResult.UNKNOWN_PASS_THROUGH;
        }
        // A canceled UP returns the stored result even without a seen DOWN. An UP that is neither
        // canceled nor preceded by a seen DOWN continues below and is treated like a DOWN, so the
        // action runs.
        if (keyEventAction == KeyEvent.ACTION_UP
                && (event.isCanceled() || responseAction.mHaveSeenDownEvent)) {
            // The UP event matching a processed DOWN event gets the result of that DOWN event.
            responseAction.mHaveSeenDownEvent = false;
            // Clearing the flag makes the next DOWN run the action again instead of reusing this
            // result.
            return responseAction.mConsumedForLastKeyDown;
        }
        // Set before running so that the repeats and the UP of this press reuse the result stored
        // below.
        responseAction.mHaveSeenDownEvent = true;
        // An action flagged as needing fullscreen video is not run without one; storing
        // UNHANDLED_RETURN_TO_ANDROID makes the matching UP report the same result.
        if (responseAction.mRequiresFullscreenVideo && !mActivity.isFullscreenVideoPlaying()) {
            responseAction.mConsumedForLastKeyDown = HandledResult.UNHANDLED_RETURN_TO_ANDROID;
        } else {
            responseAction.mConsumedForLastKeyDown = responseAction.run(event);
        }
        return responseAction.mConsumedForLastKeyDown;
    }

    protected class NavigateBack extends ShortcutAction {
        private final CompositedSlateActivity mActivity;

        NavigateBack(CompositedSlateActivity slate){
            mActivity = slate;
        }

        @Override
        HandledResult run(KeyEvent e) {
            mActivity.onBackPressed();
            return HandledResult.HANDLED_CONSUMED;
        }
    }

    protected class FocusLocationBar extends ShortcutAction {
        private final CompositedSlateActivity mActivity;

        FocusLocationBar(CompositedSlateActivity slate){mActivity = slate;}

        @Override
        HandledResult run(KeyEvent e) {
            mActivity.onSearchRequested();
            return HandledResult.HANDLED_CONSUMED;
        }
    }

    protected class PrintPage extends ShortcutAction {
        private final CompositedSlateActivity mActivity;

        PrintPage(CompositedSlateActivity slate){
            mActivity = slate;
        }

        @Override
        HandledResult run(KeyEvent e) {
            // The print runs later on the UI thread, so the key is reported as consumed before
            // printing starts.
            ThreadUtils.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new PrintAction(mActivity).run();
                }
            });
            return HandledResult.HANDLED_CONSUMED;
        }
    }

    protected class ShowMenu extends ShortcutAction {
        private final CompositedSlateActivity mActivity;

        ShowMenu(CompositedSlateActivity slate){
            mActivity = slate;
        }

        @Override
        HandledResult run(KeyEvent e) {
            mActivity.onMenuPressedFromKeyboard();
            return HandledResult.HANDLED_CONSUMED;
        }
    }

    protected class ShowFindInPage extends ShortcutAction {
        private final CompositedSlateActivity mActivity;

        ShowFindInPage(CompositedSlateActivity slate){
            mActivity = slate;
        }

        @Override
        HandledResult run(KeyEvent e) {
            mActivity.showFindInPageToolbar();
            return HandledResult.HANDLED_CONSUMED;
        }
    }

    protected class ToggleBookmarked extends ShortcutAction{
        private final CompositedSlateActivity mActivity;

        ToggleBookmarked(CompositedSlateActivity slate){
            mActivity = slate;
        }

        @Override
        HandledResult run(KeyEvent e) {
            Tab tab = mActivity.getActivityTab();
            // With no active tab the key is still consumed, so nothing else reacts to Ctrl+D.
            if (tab == null) return HandledResult.HANDLED_CONSUMED;
            new ToggleBookmarkAction(tab, SlateActionSource.KEYBOARD_SHORTCUT).run();
            return HandledResult.HANDLED_CONSUMED;
        }
    }

    protected class ShowHistory extends ShortcutAction {
        private final CompositedSlateActivity mActivity;

        ShowHistory(CompositedSlateActivity activity) {
            mActivity = activity;
        }

        @Override
        HandledResult run(KeyEvent e) {
            new HistoryAction(mActivity, SlateActionSource.KEYBOARD_SHORTCUT).run();
            return HandledResult.HANDLED_CONSUMED;
        }
    }

    protected class ShowBookmarks extends ShortcutAction {
        private final CompositedSlateActivity mActivity;

        ShowBookmarks(CompositedSlateActivity activity) {
            mActivity = activity;
        }

        @Override
        HandledResult run(KeyEvent e) {
            new ViewBookmarksAction(mActivity, SlateActionSource.KEYBOARD_SHORTCUT).run();
            return HandledResult.HANDLED_CONSUMED;
        }
    }

    protected class TabSwitchRoundRobin extends ShortcutAction {
        private final CompositedSlateActivity mActivity;
        // offset is -1 or +1 for leftRoundRobin or rightRoundRobin respectively.
        private int mOffset;

        public TabSwitchRoundRobin(CompositedSlateActivity activity, int offset){
            mActivity = activity;
            mOffset = offset;
        }

        @Override
        HandledResult run(KeyEvent e) {
            TabModel currentTabModel  = mActivity.getTabModelSelector().getCurrentModel();
            if (currentTabModel == null) return HandledResult.HANDLED_CONSUMED;
            int nbTabs = currentTabModel.getCount();
            // With zero or one tab there is nowhere to move, yet the key is still consumed.
            if (nbTabs <= 1) return HandledResult.HANDLED_CONSUMED;
            int currentIndex = currentTabModel.index();
            // Adding nbTabs keeps the dividend non-negative, because Java's % keeps the sign of
            // its left operand. With 3 tabs, index 0 and offset -1 give (0+3-1)%3 = 2, the last
            // tab; index 2 and offset +1 give (2+3+1)%3 = 0, the first tab.
            int toIndex = (currentIndex + nbTabs + mOffset) % nbTabs;
            // Round robin when needed.
            TabModelUtils.setIndex(currentTabModel, toIndex);
            return HandledResult.HANDLED_CONSUMED;
        }
    }

    protected class TabSwitchToIndex extends ShortcutAction {
        private final CompositedSlateActivity mActivity;
        private int mIndex;

        public TabSwitchToIndex(CompositedSlateActivity activity, int index){
            mActivity = activity;
            mIndex = index;
        }

        /**
         * Every path reports UNHANDLED_RETURN_TO_ANDROID, including after a successful switch.
         */
        @Override
        HandledResult run(KeyEvent e) {
            TabModel currentTabModel  = mActivity.getTabModelSelector().getCurrentModel();
            if (currentTabModel == null) return HandledResult.UNHANDLED_RETURN_TO_ANDROID;
            int nbTabs = currentTabModel.getCount();
            // An index past the last tab is ignored: Ctrl+5 maps to index 4, so with three tabs
            // the selection stays unchanged.
            if (mIndex >= nbTabs) return HandledResult.UNHANDLED_RETURN_TO_ANDROID;
            TabModelUtils.setIndex(currentTabModel, mIndex);
            return HandledResult.UNHANDLED_RETURN_TO_ANDROID;
        }
    }

    protected class TabSwitchToLast extends ShortcutAction {
        private final CompositedSlateActivity mActivity;

        public TabSwitchToLast(CompositedSlateActivity activity){
            mActivity = activity;
        }

        @Override
        HandledResult run(KeyEvent e) {
            TabModel currentTabModel  = mActivity.getTabModelSelector().getCurrentModel();
            if (currentTabModel == null) return HandledResult.UNHANDLED_RETURN_TO_ANDROID;
            // getCount() - 1 is the last index; an empty model passes -1 to setIndex.
            TabModelUtils.setIndex(currentTabModel, currentTabModel.getCount() - 1);
            return HandledResult.UNHANDLED_RETURN_TO_ANDROID;
        }
    }

    protected class TabOpenEmpty extends ShortcutAction {
        private final CompositedSlateActivity mActivity;

        TabOpenEmpty(CompositedSlateActivity activity) {
            mActivity = activity;
        }

        @Override
        HandledResult run(KeyEvent e) {
            // Ctrl+N and Ctrl+T both open this page in a new tab, launched with type
            // FROM_CHROME_UI.
            String startPage = "chrome://start-page/";
            mActivity.openNewTab(startPage, TabModel.TabLaunchType.FROM_CHROME_UI);
            return HandledResult.HANDLED_CONSUMED;
        }
    }

    protected class TabOpenDuplicateCurrent extends ShortcutAction {
        private final CompositedSlateActivity mActivity;

        TabOpenDuplicateCurrent(CompositedSlateActivity activity) {
            mActivity = activity;
        }

        @Override
        HandledResult run(KeyEvent e) {
            mActivity.duplicateCurrentTab();
            return HandledResult.HANDLED_CONSUMED;
        }
    }

    protected class TabReloadCurrent extends ShortcutAction {
        private final CompositedSlateActivity mActivity;

        TabReloadCurrent(CompositedSlateActivity activity) {
            mActivity = activity;
        }

        @Override
        HandledResult run(KeyEvent e) {
            // Checks the activity as well as the tab, so with no current tab the key is consumed
            // and nothing reloads.
            Tab tab = mActivity != null ? mActivity.getActivityTab() : null;
            if (tab != null) {
                tab.reload();
            }
            return HandledResult.HANDLED_CONSUMED;
        }
    }

    protected class TabCloseCurrent extends ShortcutAction {
        private final CompositedSlateActivity mActivity;

        TabCloseCurrent(CompositedSlateActivity slate){
            mActivity = slate;
        }

        @Override
        HandledResult run(KeyEvent e) {
            // When dismissActionPriorToTabCloseOrBackNavigation reports that it dismissed
            // something, the tab stays open and a further press is needed to close it.
            boolean dismissed = mActivity.dismissActionPriorToTabCloseOrBackNavigation();
            if (!dismissed) {
                mActivity.closeCurrentTab();
            }
            return HandledResult.HANDLED_CONSUMED;
        }
    }

    /**
     * Static, so it keeps its own ChromeActivity rather than reaching the outer instance; mAction
     * selects which of the three media behaviours run applies.
     */
    protected static class MediaControl extends ShortcutAction {
        enum Action { PLAY, PAUSE, PLAY_PAUSE }
        private ChromeActivity mActivity;
        private Action mAction;

        MediaControl(ChromeActivity activity, Action action) {
           mActivity = activity;
           mAction = action;
        }

        @Override
        HandledResult run(KeyEvent e) {
            // Get the active tab; media keys only apply while a video view exists.
            Tab tab = mActivity.getActivityTab();
            if (tab == null) return HandledResult.UNHANDLED_RETURN_TO_ANDROID;

            ContentVideoView videoView = null;
            // An UnsatisfiedLinkError from this lookup hands the key back to Android instead of
            // propagating.
            try {
              videoView = ContentVideoView.getContentVideoView();
            } catch (UnsatisfiedLinkError error) {
              return HandledResult.UNHANDLED_RETURN_TO_ANDROID;
            }

            if (videoView == null) return HandledResult.UNHANDLED_RETURN_TO_ANDROID;

            // The playing state is read once, before any play or pause, and every branch below
            // decides on that value.
            boolean isPlaying = MediaKeysManager.getInstance().isVideoPlaying(tab);
            // PLAY on a playing video and PAUSE on a paused one do nothing and fall to the final
            // return, handing the key to Android; PLAY_PAUSE always toggles and consumes.
            switch (mAction) {
                case PLAY:
                    if (!isPlaying) {
                      MediaKeysManager.getInstance().play(tab);
                      return HandledResult.HANDLED_CONSUMED;
                    }
                    break;
                case PAUSE:
                    if (isPlaying) {
                      MediaKeysManager.getInstance().pause(tab);
                      return HandledResult.HANDLED_CONSUMED;
                    }
                    break;
                case PLAY_PAUSE:
                    if (!isPlaying) {
                        MediaKeysManager.getInstance().play(tab);
                    } else {
                        MediaKeysManager.getInstance().pause(tab);
                    }
                    return HandledResult.HANDLED_CONSUMED;
                default:
                    break;
            }
            return HandledResult.UNHANDLED_RETURN_TO_ANDROID;
        }
    }

    /**
     * FocusLocationBar and ShowMenu each serve several keys through one instance, so those keys
     * share DOWN/UP state. Back, Menu and Search carry no modifier bits, so they match only when
     * no Ctrl, Alt or Shift is held.
     */
    public void enableActivityShortcuts () {
        mShortcutMappings.put(KeyEvent.KEYCODE_B | CTRL | SHIFT, new ShowBookmarks(mActivity));
        mShortcutMappings.put(KeyEvent.KEYCODE_D | CTRL, new ToggleBookmarked(mActivity));
        mShortcutMappings.put(KeyEvent.KEYCODE_F | CTRL, new ShowFindInPage(mActivity));
        mShortcutMappings.put(KeyEvent.KEYCODE_H | CTRL, new ShowHistory(mActivity));
        FocusLocationBar focusLocation = new FocusLocationBar(mActivity);
        mShortcutMappings.put(KeyEvent.KEYCODE_L | CTRL, focusLocation);
        mShortcutMappings.put(KeyEvent.KEYCODE_D | ALT, focusLocation);
        mShortcutMappings.put(KeyEvent.KEYCODE_SEARCH, focusLocation);
        mShortcutMappings.put(KeyEvent.KEYCODE_P | CTRL, new PrintPage(mActivity));
        mShortcutMappings.put(KeyEvent.KEYCODE_BACK, new NavigateBack(mActivity));
        ShowMenu showMenu = new ShowMenu(mActivity);
        mShortcutMappings.put(KeyEvent.KEYCODE_MENU, showMenu);
        mShortcutMappings.put(KeyEvent.KEYCODE_M | CTRL, showMenu);
    }

    public void enableTabManagementShortcuts(){
        // Ctrl+Tab moves one tab right and Ctrl+Shift+Tab one tab left, wrapping at both ends.
        mShortcutMappings.put(KeyEvent.KEYCODE_TAB | CTRL, new TabSwitchRoundRobin(mActivity, 1));
        mShortcutMappings.put(KeyEvent.KEYCODE_TAB | CTRL | SHIFT, new TabSwitchRoundRobin(mActivity, -1));
        // Relies on KEYCODE_1 to KEYCODE_8 being consecutive: tabNum 0 pairs KEYCODE_1 with index
        // 0, and tabNum 7 pairs KEYCODE_8 with index 7. The Ctrl and Alt variants share one action
        // instance.
        for(int tabNum = 0; tabNum < 8; tabNum ++) {
            int tabIndex = KeyEvent.KEYCODE_1 + tabNum;
            ShortcutAction tabSwitchAction = new TabSwitchToIndex(mActivity, tabNum);
            mShortcutMappings.put(tabIndex | CTRL, tabSwitchAction);
            mShortcutMappings.put(tabIndex | ALT, tabSwitchAction);
        }
        // Ctrl+9 and Alt+9 select the last tab rather than index 8, whatever the tab count.
        ShortcutAction tabSwitchToLast = new TabSwitchToLast(mActivity);
        mShortcutMappings.put(KeyEvent.KEYCODE_9 | CTRL, tabSwitchToLast);
        mShortcutMappings.put(KeyEvent.KEYCODE_9 | ALT, tabSwitchToLast);
        mShortcutMappings.put(KeyEvent.KEYCODE_K | CTRL, new TabOpenDuplicateCurrent(mActivity));
        mShortcutMappings.put(KeyEvent.KEYCODE_R | CTRL, new TabReloadCurrent(mActivity));
        ShortcutAction tabOpenEmpty = new TabOpenEmpty(mActivity);
        mShortcutMappings.put(KeyEvent.KEYCODE_N | CTRL, tabOpenEmpty);
        mShortcutMappings.put(KeyEvent.KEYCODE_T | CTRL, tabOpenEmpty);
        ShortcutAction tabCloseCurrent = new TabCloseCurrent(mActivity);
        mShortcutMappings.put(KeyEvent.KEYCODE_W | CTRL, tabCloseCurrent);
        mShortcutMappings.put(KeyEvent.KEYCODE_F4 | CTRL, tabCloseCurrent);
    }

    /**
     * Media keys are registered without modifier bits, so pressing them with Shift, Ctrl or Alt
     * held finds no mapping.
     */
    public void enableMediaShortcuts() {
        mShortcutMappings.put(KeyEvent.KEYCODE_MEDIA_PLAY,
                              new MediaControl(mActivity, MediaControl.Action.PLAY));
        mShortcutMappings.put(KeyEvent.KEYCODE_MEDIA_PAUSE,
                              new MediaControl(mActivity, MediaControl.Action.PAUSE));
        mShortcutMappings.put(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
                              new MediaControl(mActivity, MediaControl.Action.PLAY_PAUSE));
    }
}
