/*
 * Provides the Echo tablet browser toolbar: it adapts the base tablet toolbar by hiding the home
 * and tab switcher buttons, ignoring theme and tint changes, and adding bookmark, desktop-mode and
 * menu-panel controls. Inflation wires the views and prepares the privacy opt-out tutorial. A
 * deferred startup task then subscribes the toolbar to the privacy weblab handler. Once native is
 * ready, click handlers are attached and an instant-share tutorial may be shown. The menu panel
 * and its bookmark grid are built lazily on the first request to show it, and are then reused and
 * only toggled in visibility.
 */
package com.amazon.slate.echo.browser.toolbar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import com.amazon.components.assertion.DCheck;
import com.amazon.experiments.Experiments;
import com.amazon.slate.IconFetcher;
import com.amazon.slate.actions.ToggleRequestDesktopAction;
import com.amazon.slate.browser.startpage.FeaturePresenter;
import com.amazon.slate.browser.startpage.recycler.PresenterRecycler;
import com.amazon.slate.echo.SlateEchoActivity;
import com.amazon.slate.echo.bookmarks.EchoBookmarkDialogFactory;
import com.amazon.slate.echo.bookmarks.EchoBookmarksPresenterFactory;
import com.amazon.slate.echo.menu.EchoMenuPanel;
import com.amazon.slate.echo.menu.EchoMenuPanelBookmarkNameBuilder;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.settings.privacy.SlatePrivacyOptOutSettingsWeblabHandler;
import com.amazon.slate.settings.privacy.SlatePrivacyOptOutSettingsWeblabHandler$ControllerReadyObserver;
import com.amazon.slate.settings.privacy.SlatePrivacyOptOutSettingsWeblabHandler$LazyHolder;
import com.amazon.slate.settings.privacy.SlatePrivacyOptOutSettingsWeblabHandler$Observer;
import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.tutorial.TabletPrivacyOptOutController;
import com.amazon.slate.tutorial.Tutorial;
import com.amazon.slate.weblab.Weblab$Treatment;
import com.amazon.slate.tutorial.TutorialHelperInfoPageCallback;
import com.amazon.slate.tutorial.TutorialHelperPolicyLinkSpan;
import com.amazon.slate.tutorial.TutorialRegister;
import com.amazon.slate.weblab.WeblabController;
import com.amazon.slate.widget.WrappedFlexGridView;

import gen.base_module.R;

import java.lang.ref.WeakReference;

import org.chromium.base.ContextUtils;
import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.DeferredStartupHandler;
import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.omnibox.LocationBarMediator;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.toolbar.optional_button.ButtonDataImpl;
import org.chromium.chrome.browser.toolbar.top.ToolbarTablet;
import org.chromium.ui.text.SpanApplier;
import org.chromium.ui.text.SpanApplier$SpanInfo;
import org.chromium.ui.widget.Toast;

public class EchoToolbar extends ToolbarTablet
        implements SlatePrivacyOptOutSettingsWeblabHandler$Observer, View.OnClickListener {
    /**
     * Also used as the tutorial's screen reader description, so spoken and displayed text come
     * from the same string.
     */
    public static final int PRIVACY_OPT_OUT_MESSAGE_ID = R.string.privacy_opt_out_tutorial_bubble_message;
    public static final int PRIVACY_OPT_OUT_POLICY_LINK =
            R.string.privacy_opt_out_tutorial_bubble_link;
    /**
     * Resolved from the inflation context; the constructor throws ClassCastException unless that
     * activity is a ChromeActivity.
     */
    public final ChromeActivity mActivity;
    public AppCompatImageButton mBookmarkButton;
    public AppCompatImageButton mDesktopModeButton;
    /**
     * Holds the last desktop-mode toast so the click listener can cancel it before showing a new
     * one.
     */
    public Toast mCurrentToast;
    /**
     * Null until the panel is first shown; null checks throughout treat that as "never opened".
     */
    public EchoMenuPanel mMenuPanel;
    /**
     * Set together with the panel and null until then, so accessibility changes only apply once
     * the panel exists.
     */
    public View mWebContentsView;
    public ImageButton mMenuToggle;
    public final ToggleRequestDesktopAction mToggleAction;

    public EchoToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (ChromeActivity) ContextUtils.activityFromContext(context);
        ToggleRequestDesktopAction toggleAction = new ToggleRequestDesktopAction(mActivity);
        toggleAction.mDevice = 1;
        mToggleAction = toggleAction;
        // This cast throws ClassCastException unless the hosting activity is a SlateEchoActivity.
        SlateEchoActivity echoActivity = (SlateEchoActivity) mActivity;
        MetricReporter.withPrefixes("Other");
    }

    @Override
    public final int getTabStripHeightFromResource() {
        // The toolbar reserves no height for a tab strip.
        return 0;
    }

    @Override
    public final void destroy() {
        // The bookmarks presenter exists only after the panel has been inflated, so both levels
        // are null-checked; it is destroyed before the base toolbar tears down.
        if (mMenuPanel != null) {
          FeaturePresenter presenter = mMenuPanel.mBookmarksPresenter;
          if (presenter != null) {
            presenter.destroy();
          }
        }
        super.destroy();
    }

    @Override
    public final void onClick(View view) {
        // Matches by view identity, so only these three buttons close the panel; a click on any
        // other view is ignored.
        if (findViewById(R.id.back_button) == view
            || findViewById(R.id.forward_button) == view
            || findViewById(R.id.refresh_button) == view) {
          // Before the panel has ever been shown this returns early without inflating it.
          toggleMenuPanel(View.GONE);
        }
      }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        mBookmarkButton = findViewById(R.id.bookmark_button);
        mMenuToggle = findViewById(R.id.slate_toggle_menu_panel_button);
        mDesktopModeButton = findViewById(R.id.desktop_mode_button);
        View tabSwitcherButton = findViewById(R.id.tab_switcher_button);
        // The layout may not contain a tab switcher, so it is hidden only when present.
        if (tabSwitcherButton != null) {
            tabSwitcherButton.setVisibility(View.GONE);
        }
        Drawable refreshIcon =
            AppCompatResources.getDrawable(getContext(), R.drawable.echo_reload_button);
        // A color state list rather than a single color lets the icon tint follow the button's
        // enabled and pressed states.
        refreshIcon.setTintList(
            ContextCompat.getColorStateList(getContext(), R.color.default_icon_color_tint_list));
        AppCompatImageButton refreshButton = findViewById(R.id.refresh_button);
        refreshButton.setImageDrawable(refreshIcon);

        Tutorial privacyTutorial = Tutorial.ECHO_PRIVACY_OPT_OUT_JIT;
        View rootView = mMenuToggle.getRootView();
        // The menu toggle button anchors the tutorial bubble.
        ImageButton anchorButton = mMenuToggle;

        // Builds the tutorial message with the policy text between <link> tags made clickable.
        Context context = getContext();
        String policyLink = context.getString(PRIVACY_OPT_OUT_POLICY_LINK);
        String message = context.getString(PRIVACY_OPT_OUT_MESSAGE_ID);
        TutorialHelperInfoPageCallback linkCallback =
                new TutorialHelperInfoPageCallback(context, policyLink);
        // Color applied to the clickable policy span.
        int linkColor = context.getColor(R.color.default_text_color_link_dark);
        TutorialHelperPolicyLinkSpan linkSpan = new TutorialHelperPolicyLinkSpan(linkCallback, linkColor);
        SpanApplier$SpanInfo[] spanInfos = new SpanApplier$SpanInfo[1];
        spanInfos[0] = new SpanApplier$SpanInfo("<link>", "</link>", linkSpan);
        SpannableString spannableMessage = SpanApplier.applySpans(message, spanInfos);

        // The tutorial is a shared static constant, so it holds the anchor and root views only
        // weakly rather than keeping them alive.
        privacyTutorial.mAnchorViewRef = new WeakReference<>(anchorButton);
        privacyTutorial.mRootViewRef = new WeakReference<>(rootView);
        privacyTutorial.mSpannableMessage = spannableMessage;
        privacyTutorial.mScreenReaderDescriptionId = PRIVACY_OPT_OUT_MESSAGE_ID;
        // Subscribing waits for deferred startup instead of running during inflation.
        DeferredStartupHandler.getInstance().addDeferredTask(new Runnable() {
            @Override
            public void run() {
                SlatePrivacyOptOutSettingsWeblabHandler privacyOptOutSettingsWeblabHandler =
                        SlatePrivacyOptOutSettingsWeblabHandler$LazyHolder.INSTANCE;
                // The toolbar is registered before the controller listener can fire, so it is
                // already observing when a ready notification arrives.
                privacyOptOutSettingsWeblabHandler.mObservers.addObserver(EchoToolbar.this);
                SlatePrivacyOptOutSettingsWeblabHandler$ControllerReadyObserver controllerListener =
                        new SlatePrivacyOptOutSettingsWeblabHandler$ControllerReadyObserver(
                                privacyOptOutSettingsWeblabHandler);
                // Notify right away if the weblab controller has already updated, otherwise wait.
                if (WeblabController.sWeblabControllerOptional.isPresent()
                        ? WeblabController.sWeblabControllerOptional.get().mHasUpdated
                        : false) {
                    controllerListener.onControllerReady();
                    return;
                }
                WeblabController.sObservers.addObserver(controllerListener);
            }
        });
    }

    /**
     * Shows the privacy opt-out tutorial (prepared in onFinishInflate) once the experiment is ready, when the
     * treatment calls for it.
     */
    @Override
    public final void onPrivacyOptOutExperimentReady(Weblab$Treatment treatment) {
        // The treatment name is written before the check, which is given the same store.
        KeyValueStoreManager keyValueStoreManager = KeyValueStoreManager$LazyHolder.INSTANCE;
        keyValueStoreManager.writeString("PRIVACY_OPT_OUT_SETTINGS_WEBLAB_EXPERIMENT", treatment.name());
        if (TabletPrivacyOptOutController.shouldShowPrivacyOptOutToast(keyValueStoreManager)) {
            TutorialRegister.getInstance().showDelayedIfPossible(getContext(), Tutorial.ECHO_PRIVACY_OPT_OUT_JIT);
        }
    }

    @Override
    public final void onHomeButtonIsEnabledUpdate(boolean show) {
        // Overriding this method to do nothing as we do not have a home button.
    }

    @Override
    public final void hideOptionalButton() {}

    @Override
    public final void runToolbarButtonsVisibilityAnimation(boolean visible) {}

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reapplied after every measure pass, so any visibility the base toolbar sets on the home
        // button is overridden before layout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View homeButton = findViewById(R.id.home_button);
        homeButton.setVisibility(View.GONE);
    }

    @Override
    public final void onNativeLibraryReady() {
        super.onNativeLibraryReady();
        // Id 0 selects the panel toggle branch of the shared listener; any other id, such as 1,
        // selects the desktop mode branch.
        mMenuToggle.setOnClickListener(
            new EchoToolbarClickListener(EchoToolbar.this, /* toggle */ 0));
        mDesktopModeButton.setOnClickListener(
                new EchoToolbarClickListener(EchoToolbar.this, /* desktop mode */ 1));

        // Long clicks are turned off on the navigation, bookmark and desktop mode buttons.
        findViewById(R.id.back_button).setLongClickable(false);
        findViewById(R.id.forward_button).setLongClickable(false);
        findViewById(R.id.refresh_button).setLongClickable(false);
        mBookmarkButton.setLongClickable(false);
        mDesktopModeButton.setLongClickable(false);

        // The instant share tutorial needs both the "On" treatment and at least one stored entry
        // in the PairedKeys preferences; with zero entries the tutorial is skipped.
        if (Experiments.isTreatment("EchoShowInstantShareJit", "On")) {
            Context context = ContextUtils.sApplicationContext;
            SharedPreferences pairedKeys =
                    context.getApplicationContext().getSharedPreferences("PairedKeys", Context.MODE_PRIVATE);
            int pairedKeysCount = pairedKeys != null ? pairedKeys.getAll().size() : 0;
            if (pairedKeysCount > 0) {
                Tutorial instantShareTutorial = Tutorial.ECHO_INSTANT_SHARE_JIT;
                View rootView = mMenuToggle.getRootView();
                ImageButton anchorButton = mMenuToggle;
                int msgResId = R.string.echo_instant_share_jit_message;
                instantShareTutorial.mAnchorViewRef = new WeakReference<>(anchorButton);
                instantShareTutorial.mRootViewRef = new WeakReference<>(rootView);
                instantShareTutorial.mMessageId = msgResId;
                instantShareTutorial.mScreenReaderDescriptionId = msgResId;

                TutorialRegister.getInstance().showDelayedIfPossible(
                        getContext(), instantShareTutorial);
            }
        }
    }

    /** Shows or hides the Echo menu panel, inflating it the first time it is shown. */
    public final void toggleMenuPanel(int hint) {
        // Hiding a panel that was never created is a no-op, so a GONE request before the first
        // show does not inflate it.
        if (mMenuPanel == null && (hint != View.VISIBLE)) {
            return;
        }
        if (mMenuPanel == null) {
            SlateEchoActivity activity =
                (SlateEchoActivity) ContextUtils.activityFromContext(getContext());

            // Main panel.
            ViewStub stub = (ViewStub) activity.findViewById(R.id.echo_menu_panel_stub);
            // A ViewStub can inflate only once; the null check on mMenuPanel keeps this block to a
            // single run.
            mMenuPanel = (EchoMenuPanel) stub.inflate();
            mWebContentsView = activity.findViewById(R.id.coordinator);

            EchoToolbarMenuDelegate delegate = new EchoToolbarMenuDelegate(this);

            LocationBarMediator mediator = mLocationBar.mLocationBarMediator;
            // With any other mediator type the mismatch is logged and the panel still works, but
            // the location bar gets no delegate.
            if (mediator instanceof EchoLocationBarMediator) {
                ((EchoLocationBarMediator) mediator).mMenuPanelDelegate = delegate;
            } else {
                DCheck.logException(
                    "locationBarMediator cannot be casted to EchoLocationBarMediator");
            }

            EchoMenuPanel menuPanel = mMenuPanel;
            Context context = menuPanel.getContext();
            MetricReporter metricReporter = new MetricReporter();
            // Bookmark metrics from the panel are named through the Echo menu panel name builder.
            metricReporter.mMetricNameBuilders.add(new EchoMenuPanelBookmarkNameBuilder());
            IconFetcher iconFetcher = new IconFetcher(menuPanel.getResources());
            EchoBookmarksPresenterFactory presenterFactory = new EchoBookmarksPresenterFactory();
            presenterFactory.mContext = context;
            presenterFactory.mMenuPanelDelegate = delegate;
            presenterFactory.mMetricReporter = metricReporter;
            presenterFactory.mIconFetcher = iconFetcher;
            presenterFactory.mDialogFactory = new EchoBookmarkDialogFactory();
            // Bookmarks are rendered with the Echo bookmark list layout, and each item is produced
            // by the factory configured above.
            menuPanel.mBookmarksPresenter = new PresenterRecycler(
                    menuPanel.getContext(), R.layout.echo_bookmark_list, presenterFactory);
            menuPanel.mBookmarksPresenter.init();

            // Bookmarks grid.
            WrappedFlexGridView bookmarksGrid = (WrappedFlexGridView) menuPanel.mBookmarksPresenter.mContainer;
            // Removing the item animator disables change animations on the grid.
            bookmarksGrid.setItemAnimator(null);
            // Left and right margins use the same dimension, so the grid is horizontally
            // symmetric.
            bookmarksGrid.mInterCellMarginPx = menuPanel.getResources()
                    .getDimensionPixelSize(R.dimen.echo_bookmark_grid_cell_margin);
            bookmarksGrid.mGridRightMarginPx = menuPanel.getResources()
                    .getDimensionPixelSize(R.dimen.echo_bookmark_grid_horizontal_margin);
            bookmarksGrid.mGridLeftMarginPx = menuPanel.getResources()
                    .getDimensionPixelSize(R.dimen.echo_bookmark_grid_horizontal_margin);
            menuPanel.addView(bookmarksGrid);
            bookmarksGrid.setVisibility(View.VISIBLE);
        }

        // Any visibility constant is accepted, but only VISIBLE triggers the scroll reset and the
        // metric below.
        mMenuPanel.setVisibility(hint);

        if (hint == View.VISIBLE) {
            PresenterRecycler presenter = mMenuPanel.mBookmarksPresenter;
            // Each show starts the bookmark grid at its first item instead of its last scroll
            // position.
            if (presenter != null) {
                ((WrappedFlexGridView) presenter.mContainer).getLayoutManager().scrollToPosition(0);
            }
            // Counts one sample per panel show.
            RecordHistogram.recordCount1MHistogram(1, "Echo.MenuPanel.Shown");
        }

        if (mWebContentsView != null) {
            // While the panel is visible the web contents and all its descendants are hidden from
            // accessibility services, so screen readers stay on the panel; hiding the panel
            // restores them.
            mWebContentsView.setImportantForAccessibility(hint == View.VISIBLE
                    ? View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                    : View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    @Override
    public final void onTabOrModelChanged$1() {
        super.onTabOrModelChanged$1();
        // The toolbar itself is transparent, and the location bar gets a translucent rounded
        // rectangle with an 8 px corner radius; a new drawable is built on each tab or model
        // change.
        setBackgroundColor(Color.TRANSPARENT);
        GradientDrawable locationBackgroundDrawable = new GradientDrawable();
        locationBackgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        locationBackgroundDrawable.setColor(
                getResources().getColor(R.color.echo_white_accent_alpha_33));
        locationBackgroundDrawable.setCornerRadius(8);
        View locationBar = findViewById(R.id.location_bar);
        locationBar.setBackground(locationBackgroundDrawable);
    }

    @Override
    public final void updateButtonVisibility() {
        super.updateButtonVisibility();
        // The desktop mode button is refreshed after every base visibility update.
        updateDesktopModeButton();
    }

    @Override
    public final void onThemeColorChanged(int color, boolean shouldAnimate) {}

    @Override
    public final void onTintChanged(
            ColorStateList tintList, ColorStateList activityFocusTintList, int brandedColorScheme) {}

    @Override
    public final void updateBookmarkButton(boolean isBookmarked, boolean editingAllowed) {
        // Selected shows the bookmarked state, while editingAllowed controls both whether the
        // button can be tapped and whether it can be focused.
        mBookmarkButton.setSelected(isBookmarked);
        mBookmarkButton.setEnabled(editingAllowed);
        mBookmarkButton.setFocusable(editingAllowed);
        // The description names the action a tap will take: remove when already bookmarked, add
        // otherwise.
        mBookmarkButton.setContentDescription(
                isBookmarked
                        ? getResources().getString(R.string.toolbar_remove_bookmark)
                        : getResources().getString(R.string.toolbar_add_bookmark));
    }

    @Override
    public final void updateOptionalButton$1(ButtonDataImpl buttonData) {}

       /**
     * Updates the desktop mode button's selected state and content description.
     */
    public final void updateDesktopModeButton() {
        // Without an active tab with web contents the button is left unchanged; the selected state
        // mirrors that tab's desktop user-agent setting.
        Tab tab = mActivity.getActivityTab();
        if (tab == null || tab.getWebContents() == null) return;
        boolean isDesktopMode = tab.getWebContents()
               .getNavigationController().getUseDesktopUserAgent();
        mDesktopModeButton.setSelected(isDesktopMode);
        // As with the bookmark button, the description names the action a tap will take: disable
        // while in desktop mode, enable otherwise.
        mDesktopModeButton.setContentDescription(isDesktopMode
                ? getResources().getString(R.string.toolbar_disable_desktop_mode)
                : getResources().getString(R.string.toolbar_enable_desktop_mode));
    }
}
