/*
 * Extends the shared toolbar manager so that the toolbar it builds uses Slate location bar,
 * mediator and button behavior. One constructor passes its dependencies straight to the base
 * class. The other takes the base class's toolbar layout as a SlateToolbarLayout, which
 * updateButtonStatus later treats as a tablet toolbar to re-tint its home, load-live-page and menu
 * buttons. The base class calls createLocationBarCoordinator while building the location bar. That
 * method wraps a SlateLocationBarTablet in a SlateLocationBarCoordinator and wires its views,
 * mediator, summarizability observer, button click listeners and instant share coordinator, or
 * falls back to the stock coordinator when the layout is of another type.
 */
package com.amazon.slate.browser.toolbar;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import com.amazon.components.assertion.DCheck;
import com.amazon.experiments.Experiments;
import com.amazon.slate.DarkModeUtils;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.browser.DIALDeviceDiscoveryService;
import com.amazon.slate.browser.SlateUrlUtilities;
import com.amazon.slate.browser.omnibox.SlateInstantShareButtonCoordinator;
import com.amazon.slate.browser.omnibox.SlateInstantShareButtonCoordinator$ServiceReadyListener;
import com.amazon.slate.browser.omnibox.SlateLocationBarCoordinator;
import com.amazon.slate.browser.omnibox.SlateLocationBarCoordinatorClickListener;
import com.amazon.slate.summarizer.ActivityTabSummarizabilityProvider;
import com.amazon.slate.tutorial.Tutorial;
import com.amazon.slate.tutorial.TutorialRegister;

import gen.base_module.R;

import java.util.List;

import org.chromium.base.Callback;
import org.chromium.base.supplier.ObservableSupplier;
import org.chromium.base.supplier.ObservableSupplierImpl;
import org.chromium.base.supplier.OneshotSupplier;
import org.chromium.base.supplier.OneshotSupplierImpl;
import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.ActivityTabProvider;
import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.back_press.BackPressManager;
import org.chromium.chrome.browser.browser_controls.BottomControlsStacker;
import org.chromium.chrome.browser.browser_controls.BrowserStateBrowserControlsVisibilityDelegate;
import org.chromium.chrome.browser.compositor.CompositorViewHolder;
import org.chromium.chrome.browser.data_sharing.DataSharingTabManager;
import org.chromium.chrome.browser.findinpage.FindToolbarManager;
import org.chromium.chrome.browser.fullscreen.BrowserControlsManager;
import org.chromium.chrome.browser.fullscreen.FullscreenManager;
import org.chromium.chrome.browser.init.ActivityLifecycleDispatcherImpl;
import org.chromium.chrome.browser.multiwindow.MultiInstanceManagerImpl;
import org.chromium.chrome.browser.omnibox.LocationBarCoordinator;
import org.chromium.chrome.browser.omnibox.LocationBarEmbedderUiOverrides;
import org.chromium.chrome.browser.omnibox.LocationBarMediator;
import org.chromium.chrome.browser.omnibox.OverrideUrlLoadingDelegateImpl;
import org.chromium.chrome.browser.omnibox.suggestions.OmniboxSuggestionsDropdownScrollListener;
import org.chromium.chrome.browser.omnibox.suggestions.action.OmniboxActionDelegateImpl;
import org.chromium.chrome.browser.readaloud.ReadAloudControllerSupplier;
import org.chromium.chrome.browser.searchwidget.SearchActivity$$ExternalSyntheticLambda3;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabObscuringHandler;
import org.chromium.chrome.browser.tab_ui.TabContentManager;
import org.chromium.chrome.browser.tabmodel.IncognitoStateProvider;
import org.chromium.chrome.browser.tabmodel.TabCreatorManager;
import org.chromium.chrome.browser.theme.TopUiThemeColorProvider;
import org.chromium.chrome.browser.toolbar.LocationBarModel;
import org.chromium.chrome.browser.toolbar.ToolbarManager;
import org.chromium.chrome.browser.toolbar.ToolbarManager$$ExternalSyntheticLambda12;
import org.chromium.chrome.browser.toolbar.ToolbarManager$$ExternalSyntheticLambda14;
import org.chromium.chrome.browser.toolbar.ToolbarManager$$ExternalSyntheticLambda18;
import org.chromium.chrome.browser.toolbar.ToolbarManager$$ExternalSyntheticLambda19;
import org.chromium.chrome.browser.toolbar.ToolbarManager$$ExternalSyntheticLambda2;
import org.chromium.chrome.browser.toolbar.ToolbarManager$1;
import org.chromium.chrome.browser.toolbar.menu_button.MenuButton;
import org.chromium.chrome.browser.toolbar.top.ToolbarActionModeCallback;
import org.chromium.chrome.browser.toolbar.top.ToolbarControlContainer;
import org.chromium.chrome.browser.toolbar.top.ToolbarLayout;
import org.chromium.chrome.browser.ui.desktop_windowing.AppHeaderCoordinator;
import org.chromium.chrome.browser.ui.system.StatusBarColorController;
import org.chromium.components.browser_ui.bottomsheet.BottomSheetControllerImpl;
import org.chromium.components.browser_ui.widget.scrim.ScrimManager;
import org.chromium.ui.base.WindowAndroid;

/** Slate toolbar manager that creates the Slate location bar coordinator and tints toolbar buttons. */
public final class SlateToolbarManager extends ToolbarManager {
    /**
     * Slate-typed view of the base toolbar's layout. Of the shown constructors, only the
     * composited-activity one assigns it. updateButtonStatus casts it again to SlateToolbarTablet,
     * so it must hold a tablet toolbar whenever button status is refreshed.
     */
    public SlateToolbarLayout mToolbar;

    /**
     * Full-dependency constructor. It forwards every argument unchanged and in the same order to
     * the base ToolbarManager and adds no Slate state of its own, so mToolbar is not assigned on
     * this path.
     */
    public SlateToolbarManager(
            AppCompatActivity activity,
            BottomControlsStacker bottomControlsStacker,
            BrowserControlsManager browserControlsManager,
            FullscreenManager fullscreenManager,
            ObservableSupplier<CompositorViewHolder> compositorViewHolderSupplier,
            ToolbarControlContainer controlContainer,
            CompositorViewHolder compositorViewHolder,
            Callback<Boolean> urlFocusChangedCallback,
            TopUiThemeColorProvider topUiThemeColorProvider,
            TabObscuringHandler tabObscuringHandler,
            ObservableSupplier<Tab> currentTabSupplier,
            List startSurfaceToolbarStateChangeListeners,
            ActivityTabProvider activityTabProvider,
            ScrimManager scrimManager,
            ToolbarActionModeCallback toolbarActionModeCallback,
            FindToolbarManager findToolbarManager,
            ObservableSupplier<Boolean> isGridTabSwitcherEnabledSupplier,
            ObservableSupplier<Boolean> isRecentTabsVisibleSupplier,
            OneshotSupplier layoutManagerSupplier,
            OneshotSupplierImpl overviewModeBehaviorSupplier,
            boolean initializeWithIncognitoColors,
            ObservableSupplier profileSupplier,
            ObservableSupplierImpl profileProviderSupplier,
            OneshotSupplierImpl startSurfaceSupplier,
            WindowAndroid windowAndroid,
            Supplier resourceManagerSupplier,
            Supplier edgeToEdgeManagerSupplier,
            StatusBarColorController statusBarColorController,
            ChromeActivity activity2,
            ActivityLifecycleDispatcherImpl lifecycleDispatcher,
            BottomSheetControllerImpl bottomSheetController,
            DataSharingTabManager dataSharingTabManager,
            TabContentManager tabContentManager,
            TabCreatorManager tabCreatorManager,
            ObservableSupplierImpl shareDelegateSupplier,
            OmniboxActionDelegateImpl omniboxActionDelegate,
            Supplier menuButtonCoordinatorSupplier,
            boolean canAnimateBrowserControls,
            BackPressManager backPressManager,
            ObservableSupplierImpl initializationJavaTracker,
            ReadAloudControllerSupplier readAloudControllerSupplier,
            AppHeaderCoordinator appHeaderCoordinator,
            MultiInstanceManagerImpl multiInstanceManagerImpl,
            ObservableSupplier displayStyleObserverSupplier) {
        super(
                activity,
                bottomControlsStacker,
                browserControlsManager,
                fullscreenManager,
                compositorViewHolderSupplier,
                controlContainer,
                compositorViewHolder,
                urlFocusChangedCallback,
                topUiThemeColorProvider,
                tabObscuringHandler,
                currentTabSupplier,
                startSurfaceToolbarStateChangeListeners,
                activityTabProvider,
                scrimManager,
                toolbarActionModeCallback,
                findToolbarManager,
                isGridTabSwitcherEnabledSupplier,
                isRecentTabsVisibleSupplier,
                layoutManagerSupplier,
                overviewModeBehaviorSupplier,
                initializeWithIncognitoColors,
                profileSupplier,
                profileProviderSupplier,
                startSurfaceSupplier,
                windowAndroid,
                resourceManagerSupplier,
                edgeToEdgeManagerSupplier,
                statusBarColorController,
                activity2,
                lifecycleDispatcher,
                bottomSheetController,
                dataSharingTabManager,
                tabContentManager,
                tabCreatorManager,
                shareDelegateSupplier,
                omniboxActionDelegate,
                menuButtonCoordinatorSupplier,
                canAnimateBrowserControls,
                backPressManager,
                initializationJavaTracker,
                readAloudControllerSupplier,
                appHeaderCoordinator,
                multiInstanceManagerImpl,
                displayStyleObserverSupplier);
    }

    /** The composited activity's toolbar manager, which it makes itself with its app menu. */
    public SlateToolbarManager(ChromeActivity activity, ToolbarControlContainer controlContainer,
            org.chromium.chrome.browser.ui.appmenu.AppMenuHandlerImpl menuHandler,
            org.chromium.chrome.browser.appmenu.AppMenuPropertiesDelegate appMenuPropertiesDelegate,
            org.chromium.chrome.browser.compositor.Invalidator invalidator) {
        // The base constructor must finish first, because the next line reads the toolbar that it
        // creates.
        super(activity, controlContainer, menuHandler, appMenuPropertiesDelegate, invalidator);
        // Unwraps the base toolbar to its layout and casts it. If the control container inflated
        // any layout other than a SlateToolbarLayout, this throws ClassCastException during
        // construction.
        mToolbar = (SlateToolbarLayout) ((ToolbarManager) this).mToolbar.mToolbarLayout;
        if (activity.isTablet()) {
            // Clears the inherited primary-color flag only on tablets. On other devices the flag
            // keeps whatever value the base constructor gave it.
            mShouldUpdateToolbarPrimaryColor = false;
        }
    }

    /**
     * Refreshes button state through the base class, then applies Slate tints and the reading-list
     * load-live-page behavior on top of it. Running super first matters: the tints set here then
     * overwrite any tint the base pass applied, not the other way round. Each call recomputes
     * every tint from the current incognito, dark-mode and experiment state, so calling it
     * repeatedly is harmless.
     */
    @Override
    public final void updateButtonStatus() {
        super.updateButtonStatus();
        // The cast assumes a tablet toolbar. A SlateToolbarLayout of any other subtype would throw
        // here on every button update.
        SlateToolbarTablet toolbar = (SlateToolbarTablet) mToolbar;
        // Incognito and dark mode share one tint. For example, a normal tab with dark mode running
        // gives true and so private_icon_tint, and only a normal tab in light mode gives
        // public_icon_tint.
        boolean usePrivateTint =
                toolbar.mToolbarDataProvider.isIncognito() || DarkModeUtils.isDarkModeUXRunning();
        toolbar.mHomeButton.setImageTintList(
                ContextCompat.getColorStateList(
                        toolbar.getContext(),
                        usePrivateTint ? R.color.private_icon_tint : R.color.public_icon_tint));

        Context context = toolbar.getContext();
        AppCompatImageButton loadLivePageButton = toolbar.mLoadLivePageButton;
        Tab tab = toolbar.mToolbarDataProvider.getTab();
        if (SlateLightThemedUrlBarExperimentPolicy.sInstance == null) {
            SlateLightThemedUrlBarExperimentPolicy.sInstance =
                    new SlateLightThemedUrlBarExperimentPolicy();
        }
        // Only the dark-themed url bar uses the public status icon fill.
        if (!Experiments.isTreatment("LightThemedUrlBarExperiment", "On")) {
            // Checked only when the LightThemedUrlBarExperiment treatment is not "On". The two
            // variants of the voice-search experiment are read separately because either one
            // suppresses the status-icon fill.
            boolean lightThemedUrlBar =
                    Experiments.isTreatment("VoiceSearchV2LightThemedUrlBar", "LightThemedUrlBar");
            boolean bothTreatments =
                    Experiments.isTreatment("VoiceSearchV2LightThemedUrlBar", "BothTreatments");
            // The fill is applied only when the tab is in neither light-themed arm. For example, a
            // "BothTreatments" arm leaves the button's existing tint untouched, while a control
            // arm gets public_status_icon_fill.
            if (!lightThemedUrlBar && !bothTreatments) {
                loadLivePageButton.setImageTintList(
                        ContextCompat.getColorStateList(context, R.color.public_status_icon_fill));
            }
        }

        // With no current tab, both the visibility update and the tutorial are skipped. The
        // load-live-page button then keeps whatever visibility it had from the previous call.
        if (tab != null) {
            // The visibility decision depends only on the URL spec of the tab the toolbar data
            // provider reports right now, so it follows navigations whenever this method is called
            // again.
            boolean isReadinglistUrl = SlateUrlUtilities.isReadinglistUrl(tab.getUrl().getSpec());
            // GONE rather than INVISIBLE, so that outside reading-list pages the button takes no
            // space in the toolbar.
            loadLivePageButton.setVisibility(isReadinglistUrl ? View.VISIBLE : View.GONE);
            TutorialRegister tutorialRegister = TutorialRegister.getInstance();
            if (isReadinglistUrl) {
                // Asked for on every refresh while a reading-list URL is shown. The tutorial
                // register decides whether the tutorial actually appears and how long it is
                // delayed, so repeated calls leave that choice to it.
                tutorialRegister.showDelayedIfPossible(
                        context, Tutorial.READING_VIEW_LOAD_LIVE_PAGE);
            }
        }

        MenuButton menuButton = toolbar.mMenuButtonCoordinator.mMenuButton;
        // The menu button coordinator may not have a menu button yet. In that case only the menu
        // tint is skipped, and the home and load-live-page changes above still apply.
        if (menuButton != null) {
            menuButton.mMenuImageButton.setImageTintList(
                    ContextCompat.getColorStateList(
                            toolbar.getContext(),
                            usePrivateTint ? R.color.private_icon_tint : R.color.public_icon_tint));
        }
    }

    /**
     * Called by the base class to build the location bar coordinator, and it returns either a
     * stock or a Slate coordinator. For a SlateLocationBarTablet it builds a
     * SlateLocationBarCoordinator with the same arguments and then fills in Slate-only views and
     * links. Each later step that cannot find its piece logs through DCheck and carries on or
     * returns early, so the caller always receives a usable coordinator.
     */
    @Override
    public final LocationBarCoordinator createLocationBarCoordinator(
            View locationBarLayout,
            ToolbarLayout toolbarLayout,
            ObservableSupplier shareDelegateSupplier,
            LocationBarModel mToolbarDataProvider,
            ToolbarActionModeCallback toolbarActionModeCallback,
            WindowAndroid windowAndroid,
            ActivityTabProvider activityTabProvider,
            Supplier modalDialogManagerSupplier,
            ObservableSupplier canShareScreenshotSupplier,
            IncognitoStateProvider incognitoStateProvider,
            ActivityLifecycleDispatcherImpl lifecycleDispatcher,
            OverrideUrlLoadingDelegateImpl overrideUrlLoadingDelegate,
            ToolbarManager$1 toolbarManagerListener,
            ToolbarManager$$ExternalSyntheticLambda2 initializeMediator,
            ToolbarManager$$ExternalSyntheticLambda14 focusCurrentTab,
            ToolbarManager$$ExternalSyntheticLambda19 bringTabToFront,
            ToolbarManager$$ExternalSyntheticLambda19 bringTabToFront2,
            SearchActivity$$ExternalSyntheticLambda3 openMainActivity,
            ToolbarManager$$ExternalSyntheticLambda2 initializeMediator2,
            ToolbarManager$$ExternalSyntheticLambda18 openDownloadHomePage,
            Supplier activityTabSupplier,
            OmniboxActionDelegateImpl omniboxActionDelegate,
            BrowserStateBrowserControlsVisibilityDelegate sTopControlsVisibilityDelegate,
            BackPressManager backPressManager,
            OmniboxSuggestionsDropdownScrollListener omniboxSuggestionsDropdownScrollListener,
            ObservableSupplier tabBookmarkerSupplier,
            LocationBarEmbedderUiOverrides embedderOverrides,
            View logoContainer,
            ToolbarManager$$ExternalSyntheticLambda12 isToolbarMicEnabled,
            View.OnLongClickListener micButtonLongClickListener,
            BrowserControlsManager browserControlsManager,
            boolean canAnimateBrowserControls,
            ToolbarManager$$ExternalSyntheticLambda19 mResourceId) {
        // For a layout of another type, a DCheck exception is logged and a plain coordinator is
        // returned with the arguments unchanged. None of the Slate wiring below then happens.
        if (!(locationBarLayout instanceof SlateLocationBarTablet)) {
            DCheck.logException("LocationBarLayout is not a SlateLocationBarTablet");
            return new LocationBarCoordinator(
                    locationBarLayout,
                    toolbarLayout,
                    shareDelegateSupplier,
                    mToolbarDataProvider,
                    toolbarActionModeCallback,
                    windowAndroid,
                    activityTabProvider,
                    modalDialogManagerSupplier,
                    canShareScreenshotSupplier,
                    incognitoStateProvider,
                    lifecycleDispatcher,
                    overrideUrlLoadingDelegate,
                    toolbarManagerListener,
                    initializeMediator,
                    focusCurrentTab,
                    bringTabToFront,
                    bringTabToFront2,
                    openMainActivity,
                    initializeMediator2,
                    openDownloadHomePage,
                    activityTabSupplier,
                    omniboxActionDelegate,
                    sTopControlsVisibilityDelegate,
                    backPressManager,
                    omniboxSuggestionsDropdownScrollListener,
                    tabBookmarkerSupplier,
                    embedderOverrides,
                    logoContainer,
                    isToolbarMicEnabled,
                    micButtonLongClickListener,
                    browserControlsManager,
                    canAnimateBrowserControls,
                    mResourceId);
        }

        // From here on the layout is known to be a SlateLocationBarTablet, so all the Slate view
        // lookups below search within this location bar.
        SlateLocationBarTablet mLocationBar = (SlateLocationBarTablet) locationBarLayout;
        // The argument order matches the fallback call exactly. Only the first argument differs,
        // passed here as the already-cast tablet layout.
        SlateLocationBarCoordinator slateCoordinator = new SlateLocationBarCoordinator(
                mLocationBar,
                toolbarLayout,
                shareDelegateSupplier,
                mToolbarDataProvider,
                toolbarActionModeCallback,
                windowAndroid,
                activityTabProvider,
                modalDialogManagerSupplier,
                canShareScreenshotSupplier,
                incognitoStateProvider,
                lifecycleDispatcher,
                overrideUrlLoadingDelegate,
                toolbarManagerListener,
                initializeMediator,
                focusCurrentTab,
                bringTabToFront,
                bringTabToFront2,
                openMainActivity,
                initializeMediator2,
                openDownloadHomePage,
                activityTabSupplier,
                omniboxActionDelegate,
                sTopControlsVisibilityDelegate,
                backPressManager,
                omniboxSuggestionsDropdownScrollListener,
                tabBookmarkerSupplier,
                embedderOverrides,
                logoContainer,
                isToolbarMicEnabled,
                micButtonLongClickListener,
                browserControlsManager,
                canAnimateBrowserControls,
                mResourceId);
        // These views are looked up after the coordinator is constructed and assigned to its
        // fields directly. Any id missing from the layout leaves that field null, because
        // findViewById returns null for it.
        slateCoordinator.mMicListeningIndicatorView = mLocationBar.findViewById(R.id.mic_listening);
        slateCoordinator.mUrlBar = mLocationBar.findViewById(R.id.url_bar);
        slateCoordinator.mLocationBarStatusIcon =
                mLocationBar.findViewById(R.id.location_bar_status_icon);
        slateCoordinator.mMicButton = (ImageButton) mLocationBar.findViewById(R.id.mic_button);

        // The coordinator's constructor creates its mediator. The Slate fields below need the
        // Slate subtype, so a mismatch is logged and the coordinator is returned with its views
        // set but with no mediator, summarizer, button listeners or instant share wiring.
        LocationBarMediator locationBarMediator = slateCoordinator.mLocationBarMediator;
        if (!(locationBarMediator instanceof SlateLocationBarMediator)) {
            DCheck.logException("LocationBarMediator is not a SlateLocationBarMediator!");
            return slateCoordinator;
        }
        SlateLocationBarMediator slateMediator = (SlateLocationBarMediator) locationBarMediator;
        // Keeps a Slate-typed reference to the mediator on the coordinator, so that later code can
        // reach it without casting again.
        slateCoordinator.mSlateLocationBarMediator = slateMediator;

        // The activity comes from the mediator's tablet layout. If it is null, the summarizability
        // step is skipped without logging and the rest of the setup goes on.
        SlateActivity activty = slateMediator.mSlateLocationBarTablet.getUnwrappedSlateActivity();
        if (activty != null) {
            final ActivityTabSummarizabilityProvider provider =
                    activty.getActivityTabSummarizabilityProvider();
            // Stored on the mediator even when it is null, so that the mediator's field always
            // matches what the activity returned.
            slateMediator.mActivityTabSummarizabilityProvider = provider;
            if (provider == null) {
                DCheck.logException("Activity tab summarizability provider is null");
            } else {
                // Adds the mediator as an observer of the provider, so the provider can notify it
                // when the active tab's summarizability changes.
                provider.mObserverList.addObserver(slateMediator);
            }
        }

        // Optional button. When the layout lacks it, no listener is attached and setup goes on
        // with the next button.
        slateCoordinator.mSummaryPopupMenuButton =
                mLocationBar.findViewById(R.id.summary_popup_menu_button);
        if (slateCoordinator.mSummaryPopupMenuButton != null) {
            // A single listener class serves both buttons. The id, 0 for the summary popup menu
            // and 1 for the simplified page button below, tells it which button was clicked, and
            // both forward to the same Slate mediator.
            slateCoordinator.mSummaryPopupMenuButton.setOnClickListener(
                    new SlateLocationBarCoordinatorClickListener(
                            slateMediator, /* id= */ 0));
        }

        slateCoordinator.mSimplifiedPageButton =
                mLocationBar.findViewById(R.id.simplified_page_button);
        if (slateCoordinator.mSimplifiedPageButton != null) {
            slateCoordinator.mSimplifiedPageButton.setOnClickListener(
                    new SlateLocationBarCoordinatorClickListener(
                            slateMediator, /* id= */ 1));
        }

        // The instant share button is looked up directly rather than stored on the coordinator.
        // Its coordinator needs the unwrapped Slate activity as well as the view.
        View instantShareButton = mLocationBar.findViewById(R.id.instant_share_button);
        if (instantShareButton != null) {
            final SlateInstantShareButtonCoordinator instantShareButtonCoordinator =
                    new SlateInstantShareButtonCoordinator(
                            mLocationBar.getUnwrappedSlateActivity(), instantShareButton);
            // The guard ensures that this coordinator object is initialized at most once: it sets
            // the data provider and starts waiting for the discovery service.
            if (!instantShareButtonCoordinator.mInitialized) {
                instantShareButtonCoordinator.mInitialized = true;
                // The coordinator reads location-bar data from the same toolbar data provider that
                // this location bar was built with.
                instantShareButtonCoordinator.mLocationBarDataProvider = mToolbarDataProvider;
                SlateInstantShareButtonCoordinator$ServiceReadyListener onServiceReady =
                        new SlateInstantShareButtonCoordinator$ServiceReadyListener(
                                instantShareButtonCoordinator);
                // Use the discovery service now if it is ready, otherwise wait for it.
                DIALDeviceDiscoveryService discoveryService = DIALDeviceDiscoveryService.sInstance;
                // The service counts as ready only when both the shared instance and its DIAL
                // client exist. In that case the listener runs right away, synchronously.
                if (discoveryService != null && discoveryService.mDIALClient != null) {
                    onServiceReady.onInstanceReady(discoveryService);
                } else {
                    // Otherwise the listener joins the shared static list of listeners waiting for
                    // the service instance. The contains check keeps the same listener from being
                    // queued twice.
                    List instanceListeners = DIALDeviceDiscoveryService.sInstanceListeners;
                    if (!instanceListeners.contains(onServiceReady)) {
                        instanceListeners.add(onServiceReady);
                    }
                }
            }
            // Attached to the mediator whether initialization ran now or had already been done, so
            // that the mediator always holds the coordinator for the current button.
            slateMediator.mSlateInstantShareButtonCoordinator = instantShareButtonCoordinator;
        } else {
            // A missing button is only logged. The mediator's instant share coordinator field is
            // left unset, and the Slate coordinator is still returned.
            DCheck.logException("Cannot find instant share button!");
        }
        return slateCoordinator;
    }
}
