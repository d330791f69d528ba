/*
 * Extends the stock tablet toolbar with its own bookmark, home, load-live-page, reload and mic
 * buttons, hides the inherited home, back and forward buttons, and wires keyboard focus order and
 * tutorial anchors. onFinishInflate looks up the child views and the shared theme color provider.
 * initialize builds mOrderedViews and registers tutorial targets. onNativeLibraryReady installs
 * click handlers and key listeners over mOrderedViews, so if it runs before initialize fills that
 * list, no key listeners are installed. animateOmnibox and stopOmniboxAnimation drive the
 * search-bar shimmer through the location bar's animation controller, whose mAnimatorSet is the
 * single record of a running animation.
 */
package com.amazon.slate.browser.toolbar;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.coralmetrics.Unit;
import com.amazon.experiments.Experiments;
import com.amazon.reading_list.ReadingListBridge;
import com.amazon.reading_list.ReadingListBridge$ReadingListItem;
import com.amazon.slate.DarkModeUtils;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateActivity$3;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.ViewHelper;
import com.amazon.slate.browser.SlateUrlUtilities;
import com.amazon.slate.browser.omnibox.SlateLocationBarCoordinator;
import com.amazon.slate.metrics.SessionMetrics;
import com.amazon.slate.tutorial.Tutorial;

import gen.base_module.R;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import J.N;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.base.supplier.ObservableSupplierImpl;
import org.chromium.chrome.browser.omnibox.LocationBarCoordinator;
import org.chromium.chrome.browser.omnibox.UrlBarApi26;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.toolbar.LocationBarModel;
import org.chromium.chrome.browser.toolbar.ToolbarManager$$ExternalSyntheticLambda19;
import org.chromium.chrome.browser.toolbar.ToolbarProgressBar;
import org.chromium.chrome.browser.toolbar.ToolbarTabControllerImpl;
import org.chromium.chrome.browser.toolbar.back_button.BackButtonCoordinator;
import org.chromium.chrome.browser.toolbar.menu_button.MenuButtonCoordinator;
import org.chromium.chrome.browser.toolbar.optional_button.ButtonDataImpl;
import org.chromium.chrome.browser.toolbar.reload_button.ReloadButtonCoordinator;
import org.chromium.chrome.browser.toolbar.top.ToggleTabStackButtonCoordinator;
import org.chromium.chrome.browser.toolbar.top.ToolbarTablet;
import org.chromium.chrome.browser.user_education.UserEducationHelper;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.ui.base.PageTransition;
import org.chromium.ui.util.KeyboardNavigationListener;

/** The tablet toolbar layout. */
public class SlateToolbarTablet extends ToolbarTablet implements SlateToolbarLayout, View.OnClickListener {
    /**
     * When clicked, loads the online URL of the reading-list item shown in the current tab; the
     * handler is set in onNativeLibraryReady. Also a keyboard focus stop and a tutorial anchor.
     */
    public AppCompatImageButton mLoadLivePageButton;
    public AppCompatImageButton mReloadButton;
    public AppCompatImageButton mMicButton;
    public AppCompatImageButton mHomeButton;
    public AppCompatImageButton mBookmarkButton;
    /**
     * Receives home-button clicks that onClick forwards; onClick skips forwarding while this is
     * null.
     */
    public SlateActivity$3 mHomeListener;

    /**
     * Set in onFinishInflate; both omnibox animation methods reach the
     * SearchBarAnimationController through it and log via DCheck instead of animating when it is
     * null.
     */
    public SlateLocationBarTablet mLocationBarTablet;
    public UrlBarApi26 mUrlBar;
    /**
     * Keyboard focus chain, empty until initialize replaces it with a new fixed-size list; list
     * order decides which view forward and backward navigation moves to.
     */
    public List<View> mOrderedViews = Arrays.asList();
    /**
     * Points at the process-wide provider instance, created on first inflation if absent.
     */
    public LocationBarThemeColorProvider mLocationBarThemeColorProvider;
    /**
     * Kept so the collections tutorial link can unwrap the SlateActivity from it.
     */
    public final Context mContext;

    public SlateToolbarTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Starts one shimmer sweep across the URL bar unless a sweep is still running. Logs and
     * returns when the location bar or its controller is missing.
     */
    public final void animateOmnibox() {
        SearchBarAnimationController searchBarAnimationController = null;
        SlateLocationBarTablet locationBar = mLocationBarTablet;
        if (locationBar == null) {
            DCheck.logException("SlateLocationBarTablet should not be null.");
        } else {
            searchBarAnimationController = locationBar.mSearchBarAnimationController;
            if (searchBarAnimationController != null) {
                SlateLocationBarTabletMarginController marginController = searchBarAnimationController.mMarginController;
                AnimatorSet animatorSet = searchBarAnimationController.mAnimatorSet;
                // A running set is left untouched, so repeated calls during a sweep neither
                // restart nor stack animations.
                if (animatorSet == null || !animatorSet.isRunning()) {
                    // Reuses the local to hold the controller's location bar, whose children get
                    // the backgrounds below.
                    locationBar = searchBarAnimationController.mLocationBar;
                    for (int i = 0; i < locationBar.getChildCount(); i++) {
                        View view = locationBar.getChildAt(i);
                        if (marginController.isViewIncludedInMarginCalculation(view)) {
                            // The solid background is inset only at top and bottom by the
                            // selection border width, so it stops short of the bar's vertical
                            // edges by that amount.
                            int borderWidth = locationBar.getResources().getDimensionPixelOffset(R.dimen.location_bar_selection_border_width);
                            int whiteColor = locationBar.getResources().getColor(R.color.public_location_bar_background);
                            view.setBackground(new InsetDrawable(new ColorDrawable(whiteColor), 0, borderWidth, 0, borderWidth));
                        }
                    }
                    View urlBar = searchBarAnimationController.mUrlBar;
                    AnimatorSet animatorSet2 = new AnimatorSet();
                    View shimmerView = searchBarAnimationController.mShimmerView;
                    // A width of 0 means the shimmer view has not been laid out yet; measuring it
                    // unconstrained yields its natural width, so the start offset still places it
                    // fully left of the URL bar's start.
                    int viewWidth = shimmerView.getWidth();
                    if (viewWidth == 0) {
                        shimmerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                        viewWidth = shimmerView.getMeasuredWidth();
                    }
                    int startMargin = ((ViewGroup.MarginLayoutParams) urlBar.getLayoutParams()).getMarginStart();
                    int urlBarWidth = marginController.getWidthNeededToShowEntireUrlBarText();
                    // The shimmer travels from just before the URL bar's start margin to the end
                    // of its text. With startMargin 40, viewWidth 100 and urlBarWidth 500,
                    // translationX runs from -60 to 540 over one second.
                    ObjectAnimator shimmerSlideAnimatorX = ObjectAnimator.ofFloat(shimmerView, "translationX", new float[] { ((float) startMargin) - ((float) viewWidth), ((float) startMargin) + ((float) urlBarWidth) });
                    shimmerSlideAnimatorX.setDuration(1000);
                    shimmerSlideAnimatorX.addListener(new SearchBarAnimationController$1(searchBarAnimationController, 1));
                    // A factor of 2.0 makes the sweep start slowly and speed up towards its end.
                    shimmerSlideAnimatorX.setInterpolator(new AccelerateInterpolator(2.0f));
                    animatorSet2.play(shimmerSlideAnimatorX);
                    searchBarAnimationController.mExperimentPolicy.getClass();
                    // Under this treatment the URL bar first slides in from its text width to the
                    // left (for example -500 to 0). The shimmer plays only after that slide,
                    // because before() orders the two, so the whole set lasts two seconds.
                    if (Experiments.isTreatment("SearchBarAnimationAndJIT", "WithSliding")) {
                        ObjectAnimator urlBarSlideLeftAnimatorX = ObjectAnimator.ofFloat(urlBar, "translationX", new float[] { ((float) urlBarWidth) * -1.0f, 0 });
                        urlBarSlideLeftAnimatorX.setDuration(1000);
                        urlBarSlideLeftAnimatorX.addListener(new SearchBarAnimationController$1(searchBarAnimationController, 0));
                        urlBarSlideLeftAnimatorX.setInterpolator(new FastOutSlowInInterpolator());
                        animatorSet2.play(urlBarSlideLeftAnimatorX).before(shimmerSlideAnimatorX);
                    }
                    // Stored before start so that later calls to animateOmnibox and
                    // stopOmniboxAnimation see this set as running.
                    searchBarAnimationController.mAnimatorSet = animatorSet2;
                    animatorSet2.start();
                    return;
                }
                return;
            }
            DCheck.logException("Could not animate search bar because controller is null");
        }
    }

    /**
     * Ends a running shimmer set and reports whether one was running; AnimatorSet.end() moves its
     * animators to their final values rather than leaving them mid-way. Returns false when nothing
     * was running, and also when the location bar or controller is missing, which is logged.
     */
    public final boolean stopOmniboxAnimation() {
        SlateLocationBarTablet locationBar = mLocationBarTablet;
        if (locationBar != null) {
            SearchBarAnimationController searchBarAnimatorController = locationBar.mSearchBarAnimationController;
            if (searchBarAnimatorController != null) {
                boolean wasAnimating = false;
                AnimatorSet animatorSet = searchBarAnimatorController.mAnimatorSet;
                if (animatorSet != null && animatorSet.isRunning()) wasAnimating = true;
                if (wasAnimating) searchBarAnimatorController.mAnimatorSet.end();
                return wasAnimating;
            }
            DCheck.logException("searchBarAnimatorController is null");
        } else {
            DCheck.logException("SlateLocationBarTablet should not be null when cancelling animation");
        }
        return false;
    }

    /**
     * No-op override: requests to hide the optional button have no effect on this toolbar.
     */
    @Override
    public final void hideOptionalButton() {
        return;
    }

    @Override
    public final void initialize(
            LocationBarModel locationBarModel,
            ToolbarTabControllerImpl toolbarTabController,
            MenuButtonCoordinator buttonCoordinator,
            ToggleTabStackButtonCoordinator tabSwitcherButtonCoordinator,
            ToolbarManager$$ExternalSyntheticLambda19 toolBarButtonCoordinator,
            UserEducationHelper userEducationHelper,
            ObservableSupplierImpl edgeToEdgeSupplier,
            ToolbarProgressBar progressBar,
            ReloadButtonCoordinator reloadButtonCoordinator,
            BackButtonCoordinator backButtonCoordinator) {
        // The base initialization runs before mMenuButtonCoordinator is read below.
        super.initialize(locationBarModel, toolbarTabController, buttonCoordinator,
                tabSwitcherButtonCoordinator, toolBarButtonCoordinator, userEducationHelper,
                edgeToEdgeSupplier, progressBar, reloadButtonCoordinator, backButtonCoordinator);

        View toolbarMenuButton = mMenuButtonCoordinator.mMenuButton;
        // Without a menu button nothing below runs, so mOrderedViews stays empty and none of these
        // tutorials get UI info here.
        if (toolbarMenuButton != null) {
            // This ordering is used for keyboard navigation.
            mOrderedViews = Arrays.asList(mUrlBar,
                    mReloadButton,
                    mLoadLivePageButton,
                    mHomeButton,
                    mBookmarkButton,
                    toolbarMenuButton);

            // TIPS and HINTS for JIT
            Tutorial.FORWARD_BUTTON.setUiInfo(
                    toolbarMenuButton.getRootView(),
                    toolbarMenuButton,
                    R.string.jit_forward_button,
                    R.string.jit_forward_button_screen_reader
            );

            // Voice search tips anchor to the mic button rather than the menu button; mMicButton
            // comes from onFinishInflate, and getRootView on a null field throws.
            Tutorial.VOICE_SEARCH.setUiInfo(
                    mMicButton.getRootView(),
                    mMicButton,
                    R.string.voice_search_jit_text,
                    R.string.voice_search_jit_text
            );

            // Reading-list tips share the menu button as anchor; this one uses the same string for
            // message and screen-reader text, while the save tip below uses separate ones.
            Tutorial.READING_LIST.setUiInfo(
                    toolbarMenuButton.getRootView(),
                    toolbarMenuButton,
                    R.string.reading_list_jit_text,
                    R.string.reading_list_jit_text
            );

            Tutorial.READING_LIST_SAVE.setUiInfo(
                    toolbarMenuButton.getRootView(),
                    toolbarMenuButton,
                    R.string.jit_reading_list_save,
                    R.string.jit_reading_list_save_screen_reader
            );

            Tutorial.READING_VIEW_ADJUST_SETTINGS.setUiInfo(
                    toolbarMenuButton.getRootView(),
                    toolbarMenuButton,
                    R.string.adjust_reader_mode_settings_tutorial_message,
                    R.string.adjust_reader_mode_settings_tutorial_description
            );

            // Anchored to the load-live-page button itself, which must already be found in
            // onFinishInflate.
            Tutorial.READING_VIEW_LOAD_LIVE_PAGE.setUiInfo(
                    mLoadLivePageButton.getRootView(),
                    mLoadLivePageButton,
                    R.string.load_live_page_tutorial_message,
                    R.string.load_live_page_tutorial_message
            );

            Tutorial.NIGHT_MODE.setUiInfo(
                    toolbarMenuButton.getRootView(),
                    toolbarMenuButton,
                    R.string.jit_night_mode,
                    R.string.jit_night_mode_screen_reader
            );

            Tutorial.VOICE_SEARCH_FEEDBACK.setUiInfo(
                    mMicButton.getRootView(),
                    mMicButton,
                    R.string.leave_feedback_message,
                    R.string.leave_feedback_message
            );

            Tutorial.NEWS_AND_SHOPPING_BUTTON_FOR_HOMETAB_CUSTOMIZATION.setUiInfo(
                    toolbarMenuButton.getRootView(),
                    toolbarMenuButton,
                    R.string.news_and_shopping_jit_text,
                    R.string.leave_private_browsing_message
            );

            // Last tutorial anchored to the menu button; every anchor in this block is reached
            // only when a menu button exists.
            Tutorial.TOOLBAR_PIN_SHORTCUT.setUiInfo(
                    toolbarMenuButton.getRootView(),
                    toolbarMenuButton,
                    R.string.toolbar_pin_shortcut_jit_text,
                    R.string.toolbar_pin_shortcut_jit_text
            );
        }
    }

    @Override
    public final void onHomeButtonIsEnabledUpdate(boolean isEnabled) {
        // No-op: home-button enable updates from the base toolbar are ignored here.
        return;
    }

    @Override
    public final void onClick(View view) {
        // Compared by identity, so only the exact mHomeButton instance is forwarded. This view is
        // the listener only after onNativeLibraryReady, and setHomeClickHandler can replace it.
        if (mHomeButton == view && mHomeListener != null) {
            mHomeListener.onClick(mHomeButton);
        }

        // Every click that reaches this listener is logged with the clicked view's resource name,
        // whether or not it was forwarded.
        Log.d("cr_SlateToolbarTablet", "onClick: " + view.getResources().getResourceName(view.getId()));
    }

    @Override
    public final void onFinishInflate() {
        // Base inflation handling runs first; each lookup below leaves its field null when the
        // layout lacks that id.
        super.onFinishInflate();

        mBookmarkButton = findViewById(R.id.bookmark_button);
        mHomeButton = findViewById(R.id.slate_home_button);
        mLoadLivePageButton = findViewById(R.id.load_live_page_button);
        mReloadButton = findViewById(R.id.refresh_button);
        mMicButton = findViewById(R.id.mic_button);

        mUrlBar = findViewById(R.id.url_bar);
        // Focusing the URL bar selects all of its text, so typing replaces the current URL.
        mUrlBar.setSelectAllOnFocus(true);
        mLocationBarTablet = findViewById(R.id.location_bar);

        AppCompatImageButton tabSwitcherButton = findViewById(R.id.tab_switcher_button);
        if (tabSwitcherButton != null) {
            // Hidden only when the SilkTabletTabSwitcher check reports the Off treatment; any
            // other result shows the button.
            tabSwitcherButton.setVisibility(
                    !Experiments.isTreatment("SilkTabletTabSwitcher", "Off")
                            ? View.VISIBLE
                            : View.GONE);
        }

        // Anchored to the tab switcher button found above, which can be null when the layout lacks
        // it; this tutorial also supplies a custom bubble layout.
        Tutorial.COLLECTIONS_FIRST_RUN.setUiInfo(
                getRootView(),
                tabSwitcherButton,
                R.string.tablet_collections_tutorial_dialog_header,
                R.string.tablet_collections_tutorial_dialog_header,
                R.layout.collections_tutorial_bubble,
                0
        );

        // Optional.ofNullable on a freshly created listener always yields a present Optional, so
        // the custom hyperlink action is always set.
        Tutorial.COLLECTIONS_FIRST_RUN.mCustomHyperlinkOnClickOptional = Optional.ofNullable(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Open Collections feature tutorial in a new tab.
                Optional slateActivityOptional = Optional.ofNullable(
                        SlateContextUtilities.unwrapSlateActivityFromContext(mContext));
                // Tab opening needs a SlateActivity; other contexts are only logged.
                if (!slateActivityOptional.isPresent()) {
                    DCheck.logException("This call is only expected to be used by SlateActivity.");
                } else {
                    ((SlateActivity) slateActivityOptional.get()).openNewTab(19, "https://media.example/videos/tutorial.mp4");
                    // Adds one sample of value 1 per click to the learn-more histogram.
                    RecordHistogram.recordCount1000Histogram(1, "Collections.FirstRunTutorial.LearnMore.Clicked");
                }
            }
        });

        // Passes the URL bar and the current incognito flag to the shared helper;
        // onTabOrModelChanged$1 repeats this so the setting follows the current tab model.
        SlateToolbarCommon.setImeDictionaryShouldSaveUserInput(getContext(), mUrlBar, mToolbarDataProvider.isIncognito());

        // Created lazily and then shared; later inflations reuse the same instance.
        if (LocationBarThemeColorProvider.sInstance == null) {
            LocationBarThemeColorProvider.sInstance =
                    new LocationBarThemeColorProvider();
        }
        mLocationBarThemeColorProvider = LocationBarThemeColorProvider.sInstance;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is the inherited home button, not mHomeButton (slate_home_button). Hiding it before
        // super.onMeasure removes it from this pass; a missing id here throws.
        View homeButton = findViewById(R.id.home_button);
        homeButton.setVisibility(View.GONE);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Back and forward are hidden after the base measure, so any visibility set inside
        // super.onMeasure is overwritten on every pass.
        View backButton = findViewById(R.id.back_button);
        backButton.setVisibility(View.GONE);

        View forwardButton = findViewById(R.id.forward_button);
        forwardButton.setVisibility(View.GONE);
    }

    @Override
    public final void onNativeLibraryReady() {
        super.onNativeLibraryReady();
        // Replaces any listener setHomeClickHandler installed earlier, routing home clicks through
        // onClick.
        mHomeButton.setOnClickListener(this);
        mLoadLivePageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Load the online version of the reading list page shown in the current tab.
                Tab tab = mToolbarDataProvider.getTab();
                // The metric is counted before the tab check, so clicks without a tab are still
                // recorded.
                NativeMetrics currentSession = SessionMetrics.getInstance().mCurrentSession;
                if (currentSession != null) {
                    currentSession.addCount("LoadLivePageButtonClickCount", 1.0, Unit.NONE);
                }
                // Navigation happens only when there is a tab, the bridge exists and its first
                // native call returns true, the current URL maps to an item, and that item's
                // online URL is non-empty; otherwise the click only records the metric.
                if (tab != null) {
                    ReadingListBridge bridge = ReadingListBridge.get();
                    if (bridge != null && N.MQrbuO3M(bridge.mNativeBridge, bridge)) {
                        String spec = tab.getUrl().getSpec();
                        ReadingListBridge$ReadingListItem item =
                                (ReadingListBridge$ReadingListItem) N.MYILz$Cb(bridge.mNativeBridge, bridge, spec);
                        if (item != null) {
                            String onlineUrl = item.mOnlineUrl;
                            if (!TextUtils.isEmpty(onlineUrl)) {
                                // Loads in the same tab with a LINK transition.
                                tab.loadUrl(new LoadUrlParams(onlineUrl, PageTransition.LINK));
                            }
                        }
                    }
                }
            }
        });

        // One listener per chain member except the URL bar, which gets none here. The lambdas read
        // mOrderedViews when a key arrives, so a later reassignment changes the targets but not
        // which views have listeners.
        for (final View v : mOrderedViews) {
            if (v == mUrlBar) continue;

            v.setOnKeyListener(
                    new KeyboardNavigationListener() {
                        @Override
                        public final View getNextFocusForward() {
                            List<View> orderedViews = mOrderedViews;
                            View nextFocusedView = null;
                            // Scans forward from v for the first focusable, enabled, visible view.
                            // With the chain [url, reload, live, home, bookmark, menu], pressing
                            // forward on reload while live and home are GONE lands on bookmark, or
                            // on menu if bookmark is disabled.
                            int index = orderedViews.indexOf(v);

                            // A view missing from the chain (-1) or the last one has no forward
                            // target and gets null.
                            if (index != -1 && index < orderedViews.size() - 1) {
                                for (int i = index + 1; i < orderedViews.size(); i++) {
                                    View view = orderedViews.get(i);

                                    if (view.isFocusable()
                                            && view.isEnabled()
                                            && view.getVisibility() == View.VISIBLE) {
                                        nextFocusedView = view;
                                        break;
                                    }
                                }
                            }

                            // Both branches return nextFocusedView; null means no qualifying view.
                            if (nextFocusedView == null) {
                                return null;
                            } else {
                                return nextFocusedView;
                            }
                        }

                        @Override
                        public final View getNextFocusBackward() {
                            List<View> orderedViews = mOrderedViews;
                            View nextFocusedView = null;
                            int index = orderedViews.indexOf(v);

                            // Scans backward and can reach index 0, the URL bar, when it is
                            // focusable, enabled and visible. The first entry (index 0) or a view
                            // missing from the chain (-1) gets null.
                            if (index > 0) {
                                for (int i = index - 1; i >= 0; i--) {
                                    View view = orderedViews.get(i);

                                    if (view.isFocusable()
                                            && view.isEnabled()
                                            && view.getVisibility() == View.VISIBLE) {
                                        nextFocusedView = view;
                                        break;
                                    }
                                }
                            }

                            if (nextFocusedView == null) {
                                return null;
                            } else {
                                return nextFocusedView;
                            }
                        }
                    });
        }
    }

    @Override
    public final void onThemeColorChanged(int color, boolean shouldAnimate) {
        // After the base applies the theme color, the tint is cleared and the fixed light drawable
        // is set, so the location bar background ends up the same whatever color arrives.
        super.onThemeColorChanged(color, shouldAnimate);
        mLocationBarTablet.setBackgroundTintList(null);
        ViewHelper.setBackgroundResourceRetainPadding(findViewById(R.id.location_bar),
                LocationBarThemeColorProvider.LIGHT_THEMED_BACKGROUND_LOCATION_BAR_DRAWABLE_RES);
    }

    @Override
    public final void onTabOrModelChanged$1() {
        super.onTabOrModelChanged$1();

        // The background is reset to the same fixed drawable on every tab or model change.
        ViewHelper.setBackgroundResourceRetainPadding(findViewById(R.id.location_bar),
                LocationBarThemeColorProvider.LIGHT_THEMED_BACKGROUND_LOCATION_BAR_DRAWABLE_RES);

        // Only in dark mode is the progress bar recolored; otherwise it keeps the color the base
        // set.
        if (DarkModeUtils.isDarkModeUXRunning()) {
            mProgressBar.setThemeColor(
                    getContext().getColor(R.color.toolbar_background_primary_dark), true);
        }

        // Re-applied because the incognito state can differ after a tab or model change.
        SlateToolbarCommon.setImeDictionaryShouldSaveUserInput(getContext(), mUrlBar, mToolbarDataProvider.isIncognito());

        LocationBarCoordinator locationBar = mLocationBar;
        // Only a SlateLocationBarCoordinator exposes the mediator to notify; any other coordinator
        // type is logged and skipped.
        if (locationBar instanceof SlateLocationBarCoordinator) {
            ((SlateLocationBarCoordinator) locationBar).mLocationBarMediator.onPrimaryColorChanged();
        } else {
            DCheck.logException(
                    "LocationBarCoordinator is not overridden to SlateLocationBarCoordinator");
        }
    }

    @Override
    public final void runToolbarButtonsVisibilityAnimation(boolean show) {
        // No-op: toolbar button visibility animations do not run on this toolbar.
        return;
    }

    @Override
    public final void updateForwardButtonVisibility(boolean shouldShow) {
        // No-op, matching onMeasure, which keeps the forward button GONE.
        return;
    }

    @Override
    public final void updateBookmarkButton(boolean isBookmarked, boolean editingAllowed) {
        Tab currentTab = mToolbarDataProvider.getTab();
        // With no tab the button keeps its previous state.
        if (currentTab == null) return;

        mBookmarkButton.setSelected(isBookmarked);
        mBookmarkButton.setImageTintList(
                ContextCompat.getColorStateList(
                        getContext(), R.color.default_icon_color_dark_tint_list));

        final boolean readinglistUrl = SlateUrlUtilities.isReadinglistUrl(currentTab.getUrl().getSpec());
        final boolean hiddenInternalUri = SlateUrlUtilities.isHiddenInternalUri(currentTab.getUrl().getSpec());

        // Enabled only when editing is allowed and the URL is neither a reading-list URL nor a
        // hidden internal URI; focusability follows the same flag, so disabled buttons drop out of
        // the keyboard chain.
        final boolean bookmarkButtonEnabled = !hiddenInternalUri && !readinglistUrl && editingAllowed;
        mBookmarkButton.setEnabled(bookmarkButtonEnabled);
        mBookmarkButton.setFocusable(bookmarkButtonEnabled);
        // GONE in incognito, on reading-list pages, or when the mic is visible and the button was
        // just disabled. For a hidden internal URI with the mic visible it is GONE; with the mic
        // not visible it stays visible but disabled.
        mBookmarkButton.setVisibility(
                mToolbarDataProvider.isIncognito()
                        || readinglistUrl
                        || (mMicButton.getVisibility() == VISIBLE && !mBookmarkButton.isEnabled())
                        ? View.GONE
                        : View.VISIBLE);

        // Describes the action a click would take: remove when already bookmarked, add otherwise.
        mBookmarkButton.setContentDescription(
                isBookmarked
                        ? getResources().getString(R.string.toolbar_remove_bookmark)
                        : getResources().getString(R.string.toolbar_add_bookmark));
    }

    @Override
    public final void updateOptionalButton$1(ButtonDataImpl buttonData) {
        // No-op: optional button data is ignored on this toolbar.
        return;
    }

    @Override
    public void setHomeClickHandler(View.OnClickListener homeClickHandler) {
        // Replaces the listener on mHomeButton, so home clicks skip onClick and mHomeListener
        // until onNativeLibraryReady sets this view as the listener again.
        mHomeButton.setOnClickListener(homeClickHandler);
    }

    @Override
    public void setBackClickHandler(View.OnClickListener backClickHandler) {
        View backButton = findViewById(R.id.back_button);
        // The back button lookup may return null, in which case the handler is dropped.
        if (backButton != null) backButton.setOnClickListener(backClickHandler);
    }

    @Override
    public void setLeftPanelClickHandler(View.OnClickListener leftPanelClickHandler) {
        View leftPanelButton = findViewById(R.id.slate_left_panel_button);
        // Same tolerance as the back handler when the left panel button is absent.
        if (leftPanelButton != null) leftPanelButton.setOnClickListener(leftPanelClickHandler);
    }

    @Override
    public void onReaderModeStatusChanged(int readerModeStatus) {
        View simplifiedPageButton = findViewById(R.id.simplified_page_button);
        if (simplifiedPageButton != null) {
            // Status 1 hides the button and status 2 shows it selected; any other value shows it
            // unselected.
            simplifiedPageButton.setVisibility(readerModeStatus == 1 ? View.GONE : View.VISIBLE);
            simplifiedPageButton.setSelected(readerModeStatus == 2);
        }
    }
}
