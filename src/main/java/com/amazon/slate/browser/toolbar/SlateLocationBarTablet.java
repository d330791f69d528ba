/*
 * Extends the tablet omnibox with its own toolbar buttons, margin handling and search bar
 * animation. onFinishInflate looks up the child views, including mUrlBar, and must run before
 * initialize, which reads mUrlBar. initialize builds a margin controller from the URL bar, the
 * action container and the status coordinator, then builds a search bar animation controller that
 * shares that same margin controller. If an input is missing, the affected controller stays null
 * and an exception is logged. Layout changes in the buttons container and calls to
 * updateLayoutParams both lead to the margin controller recomputing margins.
 */
package com.amazon.slate.browser.toolbar;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.drawerlayout.widget.DrawerLayout;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.SlateDisplayUtilities;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.policy.SearchBarAnimationExperimentPolicy;
import com.amazon.slate.policy.SearchBarAnimationExperimentPolicy$LazyHolder;
import com.amazon.slate.tutorial.Tutorial;

import gen.base_module.R;

import java.lang.ref.WeakReference;

import org.chromium.chrome.browser.dom_distiller.ReaderModeManager;
import org.chromium.chrome.browser.omnibox.LocationBarDataProvider;
import org.chromium.chrome.browser.omnibox.LocationBarTablet;
import org.chromium.chrome.browser.omnibox.UrlBarApi26;
import org.chromium.chrome.browser.omnibox.UrlBarCoordinator;
import org.chromium.chrome.browser.omnibox.status.StatusCoordinator;
import org.chromium.chrome.browser.omnibox.suggestions.AutocompleteCoordinator;
import org.chromium.chrome.browser.tab.Tab;

public class SlateLocationBarTablet extends LocationBarTablet {
    public DrawerLayout mLeftPanelContainer;
    /**
     * Process-wide instance, created lazily by the first constructor call and shared by every
     * location bar instance.
     */
    public final LocationBarThemeColorProvider mLocationBarThemeColorProvider;
    public SearchBarAnimationController mSearchBarAnimationController;
    public AppCompatImageButton mSimplifiedPageButton;
    public View mBookmarkButton;
    public View mButtonsContainer;
    public ImageView mIncognitoBadge;
    /**
     * Null when initialize lacked a needed view or coordinator; updateLayoutParams then only logs.
     */
    public SlateLocationBarTabletMarginController mMarginController;
    public AppCompatImageButton mInstantShareButton;
    public AppCompatImageButton mSummaryPopupMenuButton;
    public UrlBarApi26 mUrlBar;

    /**
     * Wraps findViewById so that a missing child is logged through DCheck, but it still returns
     * null, so every field filled from it is null-checked before use.
     */
    public final View findViewByIdWithCheck(int viewId) {
        View view = findViewById(viewId);
        if (view == null) {
            DCheck.logException("Could not find view with id " + viewId);
        }
        return view;
    }

    /**
     * The DCheck states that this view is expected to live only inside a SlateActivity; the
     * unwrapped result is returned as is.
     */
    public final SlateActivity getUnwrappedSlateActivity() {
        SlateActivity unwrapSlateActivityFromContext = SlateContextUtilities.unwrapSlateActivityFromContext(getContext());
        DCheck.isNotNull(unwrapSlateActivityFromContext, "SlateLocationBarTablet is only expected to be used by SlateActivity.");
        return unwrapSlateActivityFromContext;
    }

    /**
     * Runs the superclass setup first, because mUrlActionContainer is one of the inputs checked
     * below.
     */
    public final void initialize(AutocompleteCoordinator autocompleteCoordinator, UrlBarCoordinator mUrlBarCoordinator, StatusCoordinator statusCoordinator, LocationBarDataProvider mLocationBarDataProvider) {
        super.initialize(autocompleteCoordinator, mUrlBarCoordinator, statusCoordinator, mLocationBarDataProvider);
        SlateLocationBarTabletMarginController marginController = null;
        // mUrlBar comes from onFinishInflate, so a failed lookup there leaves both controllers
        // unbuilt.
        if (this.mUrlBar == null || this.mUrlActionContainer == null || statusCoordinator == null) {
            DCheck.logException("Could not create margin controller");
        } else {
            marginController = new SlateLocationBarTabletMarginController(this, this.mUrlBar, this.mUrlActionContainer, statusCoordinator, SlateLocationBarTabletMarginController.VIEWS_EXCLUDED_FROM_MARGIN_LOGIC_IDS, MetricReporter.withPrefixes("SearchBarAnimation"));
        }
        this.mMarginController = marginController;
        // Plain lookup; a missing shimmer view is caught by the null check below rather than by
        // findViewByIdWithCheck.
        SearchBarAnimationShimmerView shimmerView = (SearchBarAnimationShimmerView) findViewById(R.id.search_bar_animation_shimmer_view);
        SlateLocationBarTabletMarginController slateLocationBarTabletMarginController = this.mMarginController;
        UrlBarApi26 urlBarApi26 = this.mUrlBar;
        SearchBarAnimationController searchBarAnimationController = null;
        // The animation controller depends on the margin controller built above, so a failure
        // there also prevents this controller from being created.
        if (shimmerView == null || slateLocationBarTabletMarginController == null || urlBarApi26 == null) {
            DCheck.logException("Could not create search bar animation controller");
        } else {
            // Lazily publishes the holder's instance into the static field before passing it to
            // the controller.
            if (SearchBarAnimationExperimentPolicy.sInstance == null) {
                SearchBarAnimationExperimentPolicy.sInstance = SearchBarAnimationExperimentPolicy$LazyHolder.INSTANCE;
            }
            searchBarAnimationController = new SearchBarAnimationController(slateLocationBarTabletMarginController, this, urlBarApi26, shimmerView, SearchBarAnimationExperimentPolicy.sInstance, MetricReporter.withPrefixes("SearchBarAnimation"));
        }
        this.mSearchBarAnimationController = searchBarAnimationController;
    }

    /**
     * Returns true only when reader mode was activated; a missing tab or ReaderModeManager is
     * reported with Log.wtf and yields false.
     */
    public final boolean maybeShowSimplifiedPage() {
        Tab tab = this.mLocationBarDataProvider.getTab();
        if (tab == null) {
            Log.wtf("cr_SlateLocationBarTablet", "Current tab was null when simplified view button clicked");
            return false;
        }
        // ReaderModeManager is stored as user data on the tab, so the lookup is keyed by its
        // class.
        ReaderModeManager readerModeManager = tab.getUserDataHost().getUserData(ReaderModeManager.class);
        if (readerModeManager == null) {
            Log.wtf("cr_SlateLocationBarTablet", "ReaderModeManager was null when simplified view button clicked");
            return false;
        }
        readerModeManager.activateReaderMode();
        return true;
    }

    public final void onFinishInflate() {
        super.onFinishInflate();
        this.mIncognitoBadge = (ImageView) findViewByIdWithCheck(R.id.incognito_badge);
        this.mSummaryPopupMenuButton = (AppCompatImageButton) findViewByIdWithCheck(R.id.summary_popup_menu_button);
        this.mInstantShareButton = (AppCompatImageButton) findViewByIdWithCheck(R.id.instant_share_button);
        this.mBookmarkButton = findViewByIdWithCheck(R.id.bookmark_button);
        this.mButtonsContainer = findViewByIdWithCheck(R.id.slate_buttons_container);
        this.mUrlBar = (UrlBarApi26) findViewByIdWithCheck(R.id.url_bar);
        this.mSimplifiedPageButton = (AppCompatImageButton) findViewByIdWithCheck(R.id.simplified_page_button);
        // Looked up without the logging wrapper, so its absence is not reported.
        this.mLeftPanelContainer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (this.mInstantShareButton != null) {
            // Replaces the default click action with one carrying the usage hint as its label, so
            // accessibility services announce that hint for the click.
            this.mInstantShareButton.setAccessibilityDelegate(new AccessibilityDelegate() {
                public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
                    super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                    accessibilityNodeInfo.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                    // 16 is the platform id of ACTION_CLICK, so this re-adds the click action that
                    // was just removed, now with a custom label.
                    accessibilityNodeInfo.addAction(new AccessibilityNodeInfo.AccessibilityAction(16, getContext().getText(R.string.instant_share_toolbar_usage_hint)));
                }
            });
        }
        if (this.mButtonsContainer != null) {
            this.mButtonsContainer.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Only horizontal changes of the buttons container affect the margins.
                    if (left != oldLeft || right != oldRight) {
                        // Posting defers the margin update until after the current layout pass
                        // instead of changing layout parameters while layout is still running.
                        SlateLocationBarTablet.this.post(new Runnable() {
                            public final void run() {
                                SlateLocationBarTablet.this.updateLayoutParams(0);
                            }
                        });
                    }
                }
            });
        }
        Context context = getContext();
        SlateDisplayUtilities instance = SlateDisplayUtilities.getInstance();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Smallest screen side in dp. Example: 1024x600 px at density 1.0 gives 600, and
        // densityDpi 160 passes the check below, so the text becomes 22sp; at 240 dpi the density
        // test fails whatever the size.
        float min = Math.min(((float) displayMetrics.widthPixels) / displayMetrics.density, ((float) displayMetrics.heightPixels) / displayMetrics.density);
        if (displayMetrics.densityDpi <= 160 && min <= 600.0f && this.mUrlBar != null) {
            this.mUrlBar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
        }
        // The tutorial holds weak references to its anchor and root views, so it does not keep
        // this view hierarchy alive.
        if (Tutorial.READING_ASSIST_BUTTON.shouldShow() && this.mSummaryPopupMenuButton != null) {
            Tutorial tutorial = Tutorial.READING_ASSIST_BUTTON;
            tutorial.mAnchorViewRef = new WeakReference<>(this.mSummaryPopupMenuButton);
            tutorial.mRootViewRef = new WeakReference<>(this.mSummaryPopupMenuButton.getRootView());
            // The message string is parsed as HTML, so its markup becomes styled spans.
            tutorial.mSpannableMessage = new SpannableString(Html.fromHtml(getContext().getString(R.string.access_summary_and_simplified_page), 0));
            tutorial.mScreenReaderDescriptionId = R.string.access_summary_and_simplified_page_for_accessibility;
        }
        if (Tutorial.SIMPLIFIED_PAGE_BUTTON.shouldShow() && this.mSimplifiedPageButton != null) {
            // The same string resource is passed both as the visible message and as the screen
            // reader text.
            Tutorial.SIMPLIFIED_PAGE_BUTTON.setUiInfo(this.mSimplifiedPageButton.getRootView(), this.mSimplifiedPageButton, R.string.simplified_page_location_bar_button_tutorial, R.string.simplified_page_location_bar_button_tutorial);
        }
    }

    /**
     * Forwards every accessibility event to the URL bar, so events appear to come from the text
     * field; when the bar is missing, the event is dropped.
     */
    public final void sendAccessibilityEventUnchecked(AccessibilityEvent accessibilityEvent) {
        if (this.mUrlBar != null) {
            this.mUrlBar.sendAccessibilityEventUnchecked(accessibilityEvent);
        }
    }

    /**
     * The integer argument is ignored; margins are recomputed from the current views by the
     * controller.
     */
    public final void updateLayoutParams(int i) {
        if (this.mMarginController != null) {
            this.mMarginController.updateMargins();
        } else {
            DCheck.logException("Could not update margins because controller is null");
        }
    }

    public SlateLocationBarTablet(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // First construction creates the shared theme color provider; later instances reuse it.
        if (LocationBarThemeColorProvider.sInstance == null) {
            LocationBarThemeColorProvider.sInstance = new LocationBarThemeColorProvider();
        }
        this.mLocationBarThemeColorProvider = LocationBarThemeColorProvider.sInstance;
    }
}
