/*
 * Decides which tutorial bubbles may be shown, keeping a display count per tutorial and a shared
 * quiet period, both persisted in the key-value store. getInstance lazily builds one register on
 * the UI thread, which loads the count of each listed tutorial and the quiet-period start time.
 * showIfPossible calls incrementIfShowable, which runs shouldShow and then records the display,
 * before posting the bubble display to a Handler. Each attempt that gets past mDoNotShow records a
 * boolean histogram.
 */
package com.amazon.slate.tutorial;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.chromium.base.CommandLine;
import org.chromium.base.ThreadUtils;
import org.chromium.base.metrics.RecordHistogram;
import org.chromium.components.browser_ui.widget.textbubble.TextBubble;

public final class TutorialRegister {
    // Accessed only on Main Thread.
    public static TutorialRegister sTutorialRegister;

    // The time after the last tutorial was presented that prevents new tutorials from being
    // presented.
    public static final long QUIET_PERIOD_MS = TimeUnit.MILLISECONDS.convert(5, TimeUnit.HOURS);

    /**
     * Only tutorials in this list have their counts loaded by the constructor and are disabled by
     * the disable-tutorials switch.
     */
    public final List<Tutorial> mAllTutorials = Collections.unmodifiableList(Arrays.asList(
            Tutorial.FEEDBACK, Tutorial.FORWARD_BUTTON, Tutorial.OMNIBOX_SEARCH,
            Tutorial.READING_LIST, Tutorial.SHOPPING, Tutorial.STAR_RATING_FEEDBACK,
            Tutorial.VOICE_SEARCH, Tutorial.PRIVATE_BROWSING_TAB_PERSISTENCE,
            Tutorial.READING_LIST_SAVE, Tutorial.READING_VIEW_ADJUST_SETTINGS,
            Tutorial.READING_VIEW_ENTER, Tutorial.READING_VIEW_LOAD_LIVE_PAGE,
            Tutorial.SEARCH_IN_OMNIBOX_SHOW_ONCE, Tutorial.NIGHT_MODE,
            Tutorial.PRIVATE_BROWSING_INDICATOR, Tutorial.VIEW_WISHLIST,
            Tutorial.TRENDING_NEWS_SETTINGS, Tutorial.VOICE_SEARCH_FEEDBACK,
            Tutorial.NEWS_AND_SHOPPING_BUTTON_FOR_HOMETAB_CUSTOMIZATION, Tutorial.TRENDING_SEARCH,
            Tutorial.HOMETAB_CUSTOMIZATION_STARTPAGE_SETTINGS, Tutorial.MORE_LIKE_THIS,
            Tutorial.JUST_FOR_YOU_STARTPAGE_SETTINGS, Tutorial.TRENDING_SEARCH_TOGGLE,
            Tutorial.ECHO_PRIVACY_OPT_OUT_JIT, Tutorial.RIGHT_PANEL_PIN_SHORTCUT,
            Tutorial.TOOLBAR_PIN_SHORTCUT, Tutorial.READING_ASSIST_BUTTON,
            Tutorial.SIMPLIFIED_PAGE_BUTTON, Tutorial.ECHO_INSTANT_SHARE_JIT,
            Tutorial.TEST_CUSTOM_LAYOUT_TUTORIAL, Tutorial.COLLECTIONS_FIRST_RUN,
            Tutorial.COLLECTIONS_MOVING_TABS, Tutorial.COLLECTIONS_PINNED_TABS,
            Tutorial.COLLECTIONS_DELETE_COLLECTIONS));

    /**
     * Compared with SystemClock.elapsedRealtime and persisted under
     * TUTORIAL_REGISTER_QUIET_PERIOD. It reads as 0 when never written.
     */
    public long mQuietPeriodStartTimeMs;
    /**
     * Set by shouldShow before any check and cleared after a successful increment.
     */
    public Tutorial mLastCheckedTutorial;
    /**
     * Feature of the last in-band tutorial that was shown. Zero means no feature owns the quiet
     * period, so that check is skipped. It is not persisted, so it starts at 0 in each process.
     */
    public int mFeatureTriggeredQuietPeriod;

    public TutorialRegister() {
        for (Tutorial tutorial : mAllTutorials) {
            // Initialize Tutorial State
            tutorial.mDisplayCount =
                    KeyValueStoreManager$LazyHolder.INSTANCE.readInt(tutorial.mPrefKey, 0);
        }

        // readLong takes the default first and the key second, the reverse of readInt's argument
        // order.
        mQuietPeriodStartTimeMs =
                KeyValueStoreManager$LazyHolder.INSTANCE.readLong(
                        0L, "TUTORIAL_REGISTER_QUIET_PERIOD");
    }

    public static void assertCalledOnUiThread() {
        if (!ThreadUtils.runningOnUiThread()) {
            DCheck.logException("Must run on UI thread");
        }
    }

    public static TutorialRegister getInstance() {
        assertCalledOnUiThread();
        if (sTutorialRegister == null) {
            sTutorialRegister = new TutorialRegister();
            // The switch is checked only when the instance is first created.
            if (CommandLine.sInstance.hasSwitch("disable-tutorials")) {
                sTutorialRegister.disableAllTutorialsForTests();
            }
        }
        return sTutorialRegister;
    }

    /**
     * Shows the specified tutorial with the given controller creator if it's possible to do so.
     * @param creator A TutorialControllerCreator for an appropriate TutorialController for
     * {@value tutorial}
     * @return whether or not the tutorial was actually finally shown.
     */
    public final boolean showIfPossible(
            Tutorial tutorial, TutorialController$TutorialControllerCreator creator) {
        assertCalledOnUiThread();
        String tutorialName = tutorial.mName;
        // Returns without recording a histogram.
        if (tutorial.mDoNotShow) return false;

        if (!incrementIfShowable(tutorial)) {
            recordTutorialHistogram("ShowIfPossible", tutorialName, false);
            return false;
        }

        // The controller is created now, but the bubble is shown on a later message-loop turn, so
        // run checks the bubble and anchor view again at that point.
        final TutorialController controller = creator.create();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // If any check fails, nothing is displayed. The method has still returned true,
                // and the display count and the global visible flag stay set.
                if (controller.mTutorialBubble != null
                        && (View) tutorial.mAnchorViewRef.get() != null
                        && ((View) tutorial.mAnchorViewRef.get()).getVisibility()
                                == View.VISIBLE) {
                    // Mark the controller as showing before displaying the bubble.
                    Log.i("PopupController", "onShowing");
                    if (controller.mIsShowing) {
                        Log.w("PopupController", "onShowing called when already showing.");
                    } else {
                        controller.mIsShowing = true;
                    }
                    TextBubble textBubble = controller.mTutorialBubble;
                    textBubble.mPopupWindow.mPreferredVerticalOrientation = 1;
                    textBubble.show();
                }
            }
        });
        // Success means the display was scheduled, not that the bubble appeared.
        recordTutorialHistogram("ShowIfPossible", tutorialName, true);
        return true;
    }

    /**
     * Shows the specified tutorial if it's possible to do so.
     * @return whether or not the tutorial was actually finally shown.
     */
    public final boolean showDelayedIfPossible(final Context context,
            final Tutorial tutorial) {
        // Both click listeners do nothing.
        return showIfPossible(tutorial, new TutorialController$TutorialControllerCreator() {
            @Override
            public TutorialController create() {
                return new TutorialController(context, tutorial,
                        new TutorialController$NoOpClickListener(),
                        new TutorialController$NoOpClickListener());
            }
        });
    }

    /**
     * Disables all tutorials by marking each of them as already shown its maximum number of
     * times.
     */
    private void disableAllTutorialsForTests() {
        for (Tutorial tutorial : mAllTutorials) {
            assertCalledOnUiThread();
            // Each count is set to its maximum and persisted, so the disabled state is also
            // written to the store.
            tutorial.mDisplayCount = tutorial.mMaxDisplayCount;
            KeyValueStoreManager$LazyHolder.INSTANCE.writeInt(
                    tutorial.mDisplayCount, tutorial.mPrefKey);
        }
        mLastCheckedTutorial = null;
        mFeatureTriggeredQuietPeriod = 0;
    }

    public final boolean incrementIfShowable(Tutorial tutorial) {
        assertCalledOnUiThread();
        // When any tutorial is flagged visible, this returns false without running shouldShow or
        // changing any count.
        if (TutorialController.sIsAnyTutorilVisible) return false;

        if (!shouldShow(tutorial)) {
            return false;
        } else {
            assertCalledOnUiThread();
            // shouldShow has just set mLastCheckedTutorial to this tutorial, so this check
            // compares against that value.
            if (mLastCheckedTutorial != tutorial) {
                throw new IllegalStateException(
                        "This call must be preceded by TutorialRegister#shouldShow "
                        + "with the same tutorial. shouldShow was called with "
                        + mLastCheckedTutorial + ", but this was called with " + tutorial);
            }
            mLastCheckedTutorial = null;
            // Out-of-band tutorials never start a quiet period, and the quiet-period check in
            // shouldShow ignores them.
            if (!tutorial.mOutOfBand) {
                mFeatureTriggeredQuietPeriod = tutorial.mFeature;
                mQuietPeriodStartTimeMs = SystemClock.elapsedRealtime();
                KeyValueStoreManager$LazyHolder.INSTANCE.writeLong(
                        mQuietPeriodStartTimeMs, "TUTORIAL_REGISTER_QUIET_PERIOD");
            }
            // The new count is written under the tutorial's own key.
            tutorial.mDisplayCount++;
            KeyValueStoreManager$LazyHolder.INSTANCE.writeInt(
                    tutorial.mDisplayCount, tutorial.mPrefKey);
            // The flag is set before the bubble is posted. It blocks every later
            // incrementIfShowable call until something resets it.
            TutorialController.sIsAnyTutorilVisible = true;
            return true;
        }
    }

    private boolean shouldShow(Tutorial tutorial) {
        assertCalledOnUiThread();
        // Stays set even when a check below returns false.
        mLastCheckedTutorial = tutorial;

        // For example, if a feature-2 tutorial was shown at time 0, then one hour later an in-band
        // feature-3 tutorial is blocked here, while a feature-2 tutorial passes. After five hours,
        // every tutorial passes this check.
        if (SystemClock.elapsedRealtime() - mQuietPeriodStartTimeMs < QUIET_PERIOD_MS
                && !tutorial.mOutOfBand
                && mFeatureTriggeredQuietPeriod != 0
                && mFeatureTriggeredQuietPeriod != tutorial.mFeature) {
            return false;
        }

        final int startPageSeenCountTargetNumb = tutorial.mDisplayAtNewHomePageNumbShown;
        // Exact match: a target of 3 passes only while the stored seen count is exactly 3, not 4
        // or more.
        if (startPageSeenCountTargetNumb != 0) {
            int currentStartPageCount = KeyValueStoreManager$LazyHolder.INSTANCE.readInt(
                    "single_page_home_tab_seen_count", 0);
            if (currentStartPageCount != startPageSeenCountTargetNumb) return false;
        }

        if (tutorial.mShowWhenVoiceSearchUsageTargetReached) {
            // Only show once voice search has been used the target number of times.
            assertCalledOnUiThread();
            assertCalledOnUiThread();
            // Requires exactly 3 uses; counts above 3 also fail.
            if (KeyValueStoreManager$LazyHolder.INSTANCE.readInt("VoiceSearchUsageCount", 0)
                    != 3) {
                return false;
            }
        }

        // The tutorial's own rules give the final answer.
        return tutorial.shouldShow();
    }

    private void recordTutorialHistogram(String action, String tutorialName, boolean success) {
        // Produces names such as Tutorial.ShowIfPossible.<tutorial name>.
        RecordHistogram.recordBooleanHistogram(
                "Tutorial." + action + "." + tutorialName, success);
    }
}
