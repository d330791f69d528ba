/*
 * Decides when to show the browser's just-in-time tutorials, builds them and records that they
 * were seen. initialize must run first: it stores the activity and its event manager in static
 * fields and passes JitTutorials.check a listener per tutorial, which writes the reported seen
 * count into a static int cache. Each maybeShow method reads its cached count and builds the steps
 * and a JitTutorial. After a successful show it increments the count and saves it through
 * JitTutorials.setSeen. The completion listeners re-enable the softkey bar, and the options-menu
 * listener also emits metrics.
 */
package com.amazon.cloud9.tutorial;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.content.res.Resources;
import android.view.View;

import com.amazon.cloud9.R;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.animation.ParabolaInterpolator;
import com.amazon.cloud9.animation.SigmoidInterpolator;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.browsing.BrowserOptionsMenuStateChangedEvent;
import com.amazon.cloud9.event.DownloadCompletedEvent;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.cloud9.softkeys.SoftkeyConfiguration;
import com.amazon.cloud9.tutorial.JitTutorial.TutorialCompleteListener;
import com.amazon.cloud9.tutorial.JitTutorialStep.JitTextLocation;
import com.amazon.cloud9.tutorial.JitTutorialStep.JitTutorialEvent;
import com.amazon.coral.metrics.Metrics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.measure.unit.Unit;

/**
 * Manages showing certain JIT tutorials in the Browser
 */
public class BrowserTutorials {
    /**
     * Keys under which seen counts are looked up by JitTutorials.check and saved by
     * JitTutorials.setSeen; each maybeShow method saves under its own key.
     */
    private static final String TUTORIAL_NAME_BOOKMARK =  "BOOKMARK_MENU";
    private static final String TUTORIAL_NAME_DOWNLOAD =  "DOWNLOAD_MENU";
    /**
     * Not a tutorial shown here; it is only passed as an extra argument to the bookmark and
     * download checks in initialize.
     */
    private static final String TUTORIAL_NAME_OLD_OPTION_MENU =  "NAV_MENU";
    private static final String TUTORIAL_NAME_SAVED_PAGES = "SAVED_PAGES_MENU";
    private static final String TUTORIAL_NAME_OPTIONS_MENU = "OPTIONS_MENU_POST_YODA";

    /**
     * Passed with TUTORIAL_NAME_OLD_OPTION_MENU to the bookmark and download checks only.
     */
    private static final int MAX_NAV_MENU_TUTORIAL_LIMIT = 1;
    private static final int MAX_OPTION_MENU_TUTORIAL_SEEN = 1;

    /**
     * Recorded as the Source and Operation properties on the metrics record built when the options
     * menu tutorial completes.
     */
    private static final String TUTORIAL_METRICS_SOURCE = "BrowserTutorials";
    private static final String TUTORIAL_METRICS_OPERATION = "TutorialUserBehavior";

    /**
     * Boolean intent extra read in initialize; a missing extra counts as false.
     */
    public static final String SHOW_TUTORIAL_MESSAGE = "SHOW_TUTORIAL";

    // Cached "hasSeen" value for the respective tutorials.
    private static int hasSeenBookmarkTutorial = 1;
    /**
     * Each cache starts at 1, and the show paths only proceed when the count is 0 or less, so no
     * tutorial appears until a listener has stored a count of 0 or below.
     */
    private static int hasSeenDownloadTutorial = 1;
    private static int hasSeenSavedPagesTutorial = 1;
    private static int hasSeenOptionsMenuTutorial = 1;

    /**
     * Each of these listeners copies the count reported by JitTutorials into its static cache,
     * which the matching maybeShow method then reads.
     */
    private static final JitTutorials.JitTutorialHasSeenListener bookmarkTutorialHasSeenListener = new JitTutorials.JitTutorialHasSeenListener() {
        @Override
        public final void onHasSeenRetrieved(final int hasSeen) {
            hasSeenBookmarkTutorial = hasSeen;
        }
    };

    private static final JitTutorials.JitTutorialHasSeenListener downloadTutorialHasSeenListener = new JitTutorials.JitTutorialHasSeenListener() {
        @Override
        public final void onHasSeenRetrieved(final int hasSeen) {
            hasSeenDownloadTutorial = hasSeen;
        }
    };

    private static final JitTutorials.JitTutorialHasSeenListener savedPagesTutorialHasSeenListener = new JitTutorials.JitTutorialHasSeenListener() {
        @Override
        public final void onHasSeenRetrieved(final int hasSeen) {
            hasSeenSavedPagesTutorial = hasSeen;
        }
    };

    private static final JitTutorials.JitTutorialHasSeenListener optionsMenuTutorialHasSeenListener = new JitTutorials.JitTutorialHasSeenListener() {
        @Override
        public final void onHasSeenRetrieved(final int hasSeen) {
            hasSeenOptionsMenuTutorial = hasSeen;
        }
    };

    /**
     * Defines the keys for metrics counters emitted from BrowserTutorials.
     */
    private enum TUTORIAL_METRICS_COUNTKEY {
        /** The number of times the Options Menu tutorial was viewed. */
        JitOptionMenuViewCount,

        /** The number of times the Options Menu tutorial was skipped. */
        JitOptionMenuSkipCount
    }

    /**
     * Listener called when a tutorial completes.
     * This takes care of updating the softkey bar.
     */
    private static final JitTutorial.TutorialCompleteListener completeListener = new JitTutorial.TutorialCompleteListener() {
        // Shared by the bookmark and saved pages tutorials; it ignores isSkipped and only restores
        // the softkey configuration.
        @Override
        public final void onTutorialComplete(final boolean isSkipped) {
            // Browser tutorial has completed; re-enable the softkey bar.
            browserActivity.getSoftkeyManager().updateSoftkeyConfig(true);
        }
    };

    /**
     * Both stay null until initialize runs, and assertInitialized throws while either is null.
     */
    private static BrowserActivity browserActivity = null;
    private static EventManager activityEventManager = null;

    /**
     * Not instantiable; all state and behaviour are static.
     */
    private BrowserTutorials() {
    }

    /**
     * Initialize with the BrowserActivity.
     * @param activity BrowserActivity
     */
    public static void initialize(final BrowserActivity activity) {
        // These asserts only run when assertions are enabled; the runtime guard for later calls is
        // assertInitialized.
        assert activity != null;
        browserActivity = activity;
        activityEventManager = browserActivity.getEventManager();
        assert activityEventManager != null;

        // Copies the launching intent's SHOW_TUTORIAL flag into JitTutorials before the seen
        // counts are requested.
        JitTutorials.setShowTutorialsRequested(browserActivity.getIntent().getBooleanExtra(BrowserTutorials.SHOW_TUTORIAL_MESSAGE, false));

        // The bookmark and download checks also pass the old menu name and a limit of 1; the saved
        // pages and options menu checks pass only the name and listener.
        JitTutorials.check(browserActivity, TUTORIAL_NAME_BOOKMARK, bookmarkTutorialHasSeenListener, TUTORIAL_NAME_OLD_OPTION_MENU, MAX_NAV_MENU_TUTORIAL_LIMIT);
        JitTutorials.check(browserActivity, TUTORIAL_NAME_DOWNLOAD, downloadTutorialHasSeenListener,TUTORIAL_NAME_OLD_OPTION_MENU, MAX_NAV_MENU_TUTORIAL_LIMIT);
        JitTutorials.check(browserActivity, TUTORIAL_NAME_SAVED_PAGES, savedPagesTutorialHasSeenListener);
        JitTutorials.check(browserActivity, TUTORIAL_NAME_OPTIONS_MENU, optionsMenuTutorialHasSeenListener);
    }

    /**
     * Show bookmark tutorial. Show tutorial only if we have not checked in
     * {@link JitTutorials}, and have not shown this before.
     * @return true if we showed bookmark tutorial
     */
    public static boolean maybeShowBookmarkTutorial() {
        assertInitialized();
        // The false default is overwritten right away by the result of showPanelSwipingTutorial.
        boolean didShowBookmarkTutorial  = false;

        didShowBookmarkTutorial = showPanelSwipingTutorial(
                R.string.tutorial_bookmarks_title,
                R.string.tutorial_bookmarks_description,
                R.string.tutorial_bookmarks_accessibility_description,
                hasSeenBookmarkTutorial,
                completeListener);

        // The count only advances when the tutorial was actually shown: for example, a cached 0
        // becomes 1 and is saved, so later calls fail the <= 0 test and show nothing.
        if (didShowBookmarkTutorial) {
            hasSeenBookmarkTutorial++;
            JitTutorials.setSeen(browserActivity, TUTORIAL_NAME_BOOKMARK, hasSeenBookmarkTutorial);
        }

        return didShowBookmarkTutorial;
    }

    /**
     * Maybe show download tutorial.
     * @param event DownloadCompletedEvent
     * @return true if we showed download tutorial
     */
    public static boolean maybeShowDownloadTutorial(final DownloadCompletedEvent event)
    {
        assertInitialized();
        boolean didShowDownloadTutorial = false;

        // Built on every call so it can capture this event; if the tutorial is skipped, the
        // completed download popup is shown in its place.
        final JitTutorial.TutorialCompleteListener downloadTutorialCompleteListener = new JitTutorial.TutorialCompleteListener() {
            @Override
            public final void onTutorialComplete(final boolean isSkipped) {
                // When not skipped, only the softkey bar is restored and no popup is shown.
                if (isSkipped) {
                    // The tutorial was skipped, so show the download notification instead
                    browserActivity.showDownloadCompletedPopup(event);
                }
                // Browser tutorial has completed; re-enable the softkey bar.
                browserActivity.getSoftkeyManager().updateSoftkeyConfig(true);
            }
        };

        didShowDownloadTutorial = showPanelSwipingTutorial(
                R.string.tutorial_downloads_title,
                R.string.tutorial_downloads_description,
                R.string.tutorial_downloads_accessibility_description,
                hasSeenDownloadTutorial,
                downloadTutorialCompleteListener);

        // Same update rule as the bookmark tutorial: increment the cache, then save the new count
        // under the download key.
        if (didShowDownloadTutorial) {
            hasSeenDownloadTutorial++;
            JitTutorials.setSeen(browserActivity, TUTORIAL_NAME_DOWNLOAD, hasSeenDownloadTutorial);
        }

        return didShowDownloadTutorial;
    }

    /**
     * Show saved pages tutorial. Show tutorial only if we have not checked in
     * {@link JitTutorials}, and have not shown this before.
     * @return true if we show the saved pages tutorial
     */
    public static boolean maybeShowSavedPagesTutorial() {
        assertInitialized();
        boolean didShowSavedPagesTutorial = false;

        didShowSavedPagesTutorial = showPanelSwipingTutorial(
                R.string.tutorial_saved_pages_title,
                R.string.tutorial_saved_pages_description,
                R.string.tutorial_saved_pages_accessibility_description,
                hasSeenSavedPagesTutorial,
                completeListener);

        // Increments and saves under the saved pages key only after a successful show.
        if (didShowSavedPagesTutorial) {
            hasSeenSavedPagesTutorial++;
            JitTutorials.setSeen(browserActivity, TUTORIAL_NAME_SAVED_PAGES, hasSeenSavedPagesTutorial);
        }

        return didShowSavedPagesTutorial;
    }

    /**
     * Sets up the sliding panel tutorial, using the specified elements as needed for strings.
     * It will try to show the tutorial if the provided hasSeenCount is <= 0 and the panels
     * are available.
     *
     * @param titleResId The string ID of the tutorial title.
     * @param descResId The string id of the tutorial description.
     * @param accessibilityDesc The string id of the tutorial accessibility description.
     * @param hasSeenCount The count of the number of times a user has seen this tutorial
     * @param completedListener The listener to call when the tutorial goes away
     * @return Whether the tutorial was shown or not.
     */
    private static boolean showPanelSwipingTutorial(
            final int titleResId, final int descResId, final int accessibilityDesc,
            final int hasSeenCount,
            @CheckForNull final JitTutorial.TutorialCompleteListener completedListener)
    {
        assertInitialized();
        boolean didShowTutorial = false;
        // With the default cached value of 1, this test fails and the method returns false without
        // looking up any views; a count of 0 or a negative count goes on.
        if (hasSeenCount <= 0) {
            // Collect views from the main panels
            final View navViewFrame = browserActivity.findViewById(R.id.side_panel_layout_left_panel);
            final View browserView = browserActivity.findViewById(R.id.side_panel_layout_content);

            // These will be matched up with the tutorial views eventually. Don't show the
            // tutorial if screens are not available.
            if (navViewFrame != null && browserView != null && !browserActivity.isSidePanelShowing()) {

                final Resources resource = browserActivity.getResources();
                final List<JitTutorialStep> steps = new ArrayList<>();

                // The cast needs the animator resource to be a set; any other animator type would
                // throw ClassCastException here.
                final AnimatorSet swipingHandAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(browserActivity,
                        R.animator.jit_tutorial_hand_swiping);
                // The swiping hand set gets its own sigmoid interpolator, while the touching and
                // circle sets below share one instance.
                swipingHandAnimatorSet.setInterpolator(new SigmoidInterpolator());

                final AnimatorSet touchingHandAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(
                        browserActivity, R.animator.jit_tutorial_hand_touching);

                final AnimatorSet circleHandAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(
                        browserActivity, R.animator.jit_tutorial_hand_touching_circle);

                final AnimatorSet swipingHandFadingAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(
                        browserActivity, R.animator.jit_tutorial_hand_swiping_fade_in_out);

                // A single interpolator object is given to both the touching and circle animators.
                final TimeInterpolator interpolator = new SigmoidInterpolator(100000);
                touchingHandAnimator.setInterpolator(interpolator);
                circleHandAnimator.setInterpolator(interpolator);
                // The fade in/out set on the swiping hand uses a parabola curve instead of a
                // sigmoid.
                swipingHandFadingAnimatorSet.setInterpolator(new ParabolaInterpolator());

                // One step targets the left panel frame, covers the content view, and completes on
                // NAVIGATION_DRAWER_OPENED; sliding marks it in progress and closing resets it.
                // Two animations are attached to the swiping hand image, and one each to the text
                // layout and the skip container.
                steps.add(new JitTutorialStep.Builder(navViewFrame,
                                resource.getString(titleResId),
                                resource.getString(descResId),
                                activityEventManager,
                                JitTutorialStep.JitTutorialEvent.NAVIGATION_DRAWER_OPENED)
                                .withCoverView(browserView)
                                .includePaddingInTouch()
                                .withTextLocation(JitTextLocation.RIGHT)
                                .withAccessibleTargetView()
                                .withInProgressEvent(JitTutorialEvent.NAVIGATION_DRAWER_SLIDING)
                                .withResetEvent(JitTutorialEvent.NAVIGATION_DRAWER_CLOSED)
                                .withAccessibilityDescription(resource.getString(accessibilityDesc))
                                .withRectPaddingPercent(10)
                                .addCustomizedAnimation(swipingHandAnimatorSet, R.id.jit_tutorial_hand_swiping_image)
                                .addCustomizedAnimation((AnimatorSet) AnimatorInflater.loadAnimator(browserActivity,
                                        R.animator.jit_tutorial_text_fade_in), R.id.jit_tutorial_text_layout)
                                .addCustomizedAnimation((AnimatorSet) AnimatorInflater.loadAnimator(browserActivity,
                                        R.animator.jit_tutorial_skip_fade_in), R.id.jit_tutorial_skip_container)
                                .addCustomizedAnimation(swipingHandFadingAnimatorSet, R.id.jit_tutorial_hand_swiping_image)
                                .withDottedLines(false)
                                .withHighightRect(false)
                                .build());

                final JitTutorial jitTutorial;

                // The listener is marked @CheckForNull, so a null value picks the constructor that
                // takes no completion listener.
                if (completedListener != null) {
                    jitTutorial = new JitTutorial(browserActivity, steps, completedListener, R.layout.jit_tutorial_new_exp_overlay);
                } else {
                    // Construct a JitTutorial without a completedListener
                    jitTutorial = new JitTutorial(browserActivity, steps, R.layout.jit_tutorial_new_exp_overlay);
                }

                // Attempt to show the tutorial.
                didShowTutorial = jitTutorial.maybeShowTutorial();

            }
        }
        // False unless every check passed and JitTutorial.maybeShowTutorial reported a show.
        return didShowTutorial;
    }

    /**
     * Show options menu tutorial. It would only be shown once.
     */
    public static void maybeShowOptionsMenuTutorial()
    {
        assertInitialized();
        // Uses the same rule as the panel tutorials: nothing happens unless the cached count is 0
        // or less.
        if (hasSeenOptionsMenuTutorial <= 0) {
            // Collect views from the main panels
            final View browserView = browserActivity.findViewById(R.id.side_panel_layout_content);
            if (browserView != null) {
                final Tab currentTab = browserActivity.getCurrentTab();
                // Requires a current tab that is not empty, not the home page and not loading,
                // plus window focus and a closed side panel; if any of these fails, the call does
                // nothing and changes no state.
                if (currentTab != null && !currentTab.isEmpty() && !currentTab.isHome() && !currentTab.isLoading() &&
                        browserActivity.hasWindowFocus() && !browserActivity.isSidePanelShowing()) {
                    // If a sticky options menu state event is present, the tutorial is not shown,
                    // but the count is still incremented and saved, so later calls stop trying.
                    final BrowserOptionsMenuStateChangedEvent optionMenuShown =
                            activityEventManager
                                    .getStickyEvent(BrowserOptionsMenuStateChangedEvent.Listener.class);
                    if (optionMenuShown != null) {
                        if (hasSeenOptionsMenuTutorial <= 0) {
                            hasSeenOptionsMenuTutorial++;
                            JitTutorials.setSeen(browserActivity, TUTORIAL_NAME_OPTIONS_MENU, hasSeenOptionsMenuTutorial);
                        }
                    } else {
                        // The single step has no touchable area, places its text below the target,
                        // includes the softkey bar, and adds a pointing hand aimed at the options
                        // menu; it completes on BROWSER_OPTIONS_MENU_OPENED.
                        final Resources resource = browserActivity.getResources();
                        final List<JitTutorialStep> steps = Collections.singletonList(
                                new JitTutorialStep.Builder(
                                        browserView,
                                        resource.getString(
                                                R.string.tutorial_open_options_menu_title),
                                        resource.getString(
                                                R.string.tutorial_open_options_menu_description),
                                        activityEventManager,
                                        JitTutorialEvent.BROWSER_OPTIONS_MENU_OPENED)
                                        .withNoTouchableArea()
                                        .withTextLocation(JitTextLocation.BELOW)
                                        .withSoftkeyBar()
                                        .includePaddingInTouch()
                                        .withPointingHandInOptionMenu(R.id.jit_tutorial_option_pointing_hand)
                                        .withAccessibilityDescription(
                                                resource.getString(
                                                        R.string.tutorial_open_options_menu_accessibility_description))
                                        .build());

                        // Every completion adds a view count of 1, and a skip adds a skip count of
                        // 1 as well. The unit of work is ended and the metrics are closed before
                        // the softkey bar is restored.
                        final TutorialCompleteListener optionMenuJITCompleteListener = new TutorialCompleteListener() {
                            @Override
                            public void onTutorialComplete(boolean isSkipped) {
                                final Metrics metrics = browserActivity.getApplicationContext()
                                        .getMetricsFactory().newMetrics();
                                metrics.addProperty("Operation", TUTORIAL_METRICS_OPERATION);
                                metrics.addProperty("Source", TUTORIAL_METRICS_SOURCE);
                                metrics.addCount(TUTORIAL_METRICS_COUNTKEY.JitOptionMenuViewCount.name(), 1, Unit.ONE);
                                if (isSkipped) {
                                    metrics.addCount(TUTORIAL_METRICS_COUNTKEY.JitOptionMenuSkipCount.name(), 1, Unit.ONE);
                                }
                                // The metrics are closed right after the unit of work ends, so no
                                // counts can be added after this point.
                                MetricsUtil.endUnitOfWork(metrics, 0);
                                metrics.close();
                                // Browser tutorial has completed; re-enable the softkey bar.
                                browserActivity.getSoftkeyManager().updateSoftkeyConfig(true);
                            }
                        };

                        // Uses the options menu overlay layout, not the layout used by the panel
                        // swiping tutorials.
                        final JitTutorial jitOptionMenuTutorial =
                                new JitTutorial(browserActivity, steps,
                                        optionMenuJITCompleteListener, R.layout.jit_tutorial_option_menu_overlay);
                        // Attempt to show the tutorial.
                        if (jitOptionMenuTutorial.maybeShowTutorial()) {
                            hasSeenOptionsMenuTutorial++;
                            // While the tutorial shows, the softkeys switch to a menu-only layout;
                            // the completion listener restores them with
                            // updateSoftkeyConfig(true).
                            browserActivity.getSoftkeyManager().setSoftkeyConfig(SoftkeyConfiguration.NOBACK_NOFORWARD_MENU);
                            JitTutorials.setSeen(browserActivity, TUTORIAL_NAME_OPTIONS_MENU, hasSeenOptionsMenuTutorial);
                        }
                    }
                }
            }
        }
    }

    /**
     * Called first by every public maybeShow method and by showPanelSwipingTutorial, so any use
     * before initialize fails with IllegalStateException instead of a NullPointerException.
     */
    private static void assertInitialized() {
        if (browserActivity == null || activityEventManager == null) {
            throw new IllegalStateException("Some fields are not initialized.");
        }
    }
}
