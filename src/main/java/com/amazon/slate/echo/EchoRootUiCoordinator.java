/*
 * Adapts the root UI coordinator for this activity: the constructor forwards its suppliers and
 * managers to RootUiCoordinator, adding fixed values at a few positions, and keeps several of them
 * in its own fields. It also builds an omnibox action delegate whose password action opens
 * password settings. initializeToolbar, run after construction, combines those stored fields with
 * inherited coordinator state to build an EchoToolbarManager and store it as the coordinator's
 * toolbar manager. getControlContainerHeightResource supplies the height resource for the control
 * container.
 */
package com.amazon.slate.echo;

import android.os.Bundle;

import com.amazon.slate.browser.tab.SadTabObserver$NoOpRunnable;
import com.amazon.slate.echo.browser.toolbar.EchoToolbarManager;

import gen.base_module.R;

import java.util.ArrayList;

import org.chromium.base.Callback;
import org.chromium.base.supplier.ObservableSupplier;
import org.chromium.base.supplier.ObservableSupplierImpl;
import org.chromium.base.supplier.OneshotSupplierImpl;
import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.ActivityTabProvider;
import org.chromium.chrome.browser.back_press.BackPressManager;
import org.chromium.chrome.browser.fullscreen.BrowserControlsManager;
import org.chromium.chrome.browser.fullscreen.FullscreenHtmlApiHandlerBase;
import org.chromium.chrome.browser.fullscreen.FullscreenManager;
import org.chromium.chrome.browser.init.ActivityLifecycleDispatcherImpl;
import org.chromium.chrome.browser.omnibox.suggestions.action.OmniboxActionDelegateImpl;
import org.chromium.chrome.browser.password_manager.PasswordManagerLauncher;
import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.share.ShareDelegateSupplier;
import org.chromium.chrome.browser.tab_ui.TabContentManager;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorSupplier;
import org.chromium.chrome.browser.toolbar.top.ToolbarControlContainer;
import org.chromium.chrome.browser.ui.RootUiCoordinator;
import org.chromium.components.browser_ui.edge_to_edge.EdgeToEdgeManager;
import org.chromium.ui.base.ActivityWindowAndroid;
import org.chromium.ui.base.IntentRequestTrackerImpl;

/** Echo-specific customization for {@link RootUiCoordinator}. */
public final class EchoRootUiCoordinator extends RootUiCoordinator {
    /**
     * The activity given as appMenuDelegate, handed to the toolbar manager as its app menu
     * delegate.
     */
    public final SlateEchoActivity mAppMenuDelegate;
    /**
     * Suppliers kept from the constructor so initializeToolbar can pass them to the toolbar
     * manager; they stay suppliers, so their values are read later, not at construction.
     */
    public final ObservableSupplier<Profile> mProfileSupplier;
    public final ObservableSupplier mBookmarkModelSupplier;
    public final ObservableSupplier mTabBookmarkerSupplier;
    public final ObservableSupplier mTabModelSelectorSupplier;
    /**
     * Holds the FullscreenHtmlApiHandlerBase argument, which the assignment requires to be a
     * FullscreenManager; passed to the toolbar manager.
     */
    public final FullscreenManager mFullscreenManager;
    /**
     * Resolved with get() only inside initializeToolbar, so it must hold a value by then.
     */
    public final Supplier<TabContentManager> mTabContentManagerSupplier;
    public final ObservableSupplierImpl<Integer> mOverviewColorSupplier;
    /**
     * Built once in the constructor and shared with the toolbar manager for omnibox actions.
     */
    public final OmniboxActionDelegateImpl mOmniboxActionDelegate;
    public final OneshotSupplierImpl mEphemeralTabCoordinatorSupplier;
    public final BackPressManager mBackPressManager;

    /**
     * Arguments are forwarded to RootUiCoordinator in order, with null, 0 and false inserted at
     * fixed positions; several parameters share the SlateEchoActivity type and are passed in
     * separate positions.
     */
    public EchoRootUiCoordinator(
            SlateEchoActivity activity,
            ShareDelegateSupplier shareDelegateSupplier,
            ActivityTabProvider activityTabProvider,
            ObservableSupplier profileSupplier,
            ObservableSupplierImpl bookmarkModelSupplier,
            ObservableSupplierImpl tabBookmarkerSupplierImpl,
            TabModelSelectorSupplier tabModelSelectorSupplier,
            OneshotSupplierImpl layoutStateProviderSupplier,
            OneshotSupplierImpl appMenuCoordinatorSupplier,
            OneshotSupplierImpl bookmarkManagerCoordinatorSupplier,
            OneshotSupplierImpl statusIndicatorCoordinatorSupplier,
            BrowserControlsManager browserControlsManager,
            ActivityWindowAndroid windowAndroid,
            ActivityLifecycleDispatcherImpl lifecycleDispatcher,
            ObservableSupplierImpl layoutStateProviderOneShotSupplier,
            SlateEchoActivity activity2,
            SlateEchoActivityTabDelegateSupplier initializeUiWithIncognitoColors,
            ObservableSupplierImpl tabObscuringHandlerSupplier,
            SlateEchoActivity activity3,
            SlateEchoActivityControlsBooleanSupplier onOmniboxFocusChanged,
            SlateEchoActivityControlsBooleanSupplier secondaryCallback,
            ObservableSupplierImpl edgeToEdgeControllerSupplier,
            FullscreenHtmlApiHandlerBase fullscreenManager,
            ObservableSupplierImpl bottomControlsStackerSupplier,
            ObservableSupplierImpl tabContentManagerSupplier,
            SlateEchoActivityTabDelegateSupplier layoutManagerSupplier,
            ObservableSupplierImpl merchantTrustSignalsCoordinatorSupplier,
            SlateEchoActivityTabDelegateSupplier supplierCallback,
            SlateEchoActivity appMenuDelegate,
            SlateEchoActivity activity4,
            IntentRequestTrackerImpl intentRequestTracker,
            OneshotSupplierImpl ephemeralTabCoordinatorSupplier,
            BackPressManager backPressManager,
            Bundle savedInstanceState,
            ObservableSupplierImpl browserOverviewColorSupplier,
            EdgeToEdgeManager edgeToEdgeManager) {
        super(
                activity,
                null,
                shareDelegateSupplier,
                activityTabProvider,
                profileSupplier,
                bookmarkModelSupplier,
                tabBookmarkerSupplierImpl,
                tabModelSelectorSupplier,
                layoutStateProviderSupplier,
                appMenuCoordinatorSupplier,
                bookmarkManagerCoordinatorSupplier,
                statusIndicatorCoordinatorSupplier,
                browserControlsManager,
                windowAndroid,
                lifecycleDispatcher,
                layoutStateProviderOneShotSupplier,
                activity2,
                initializeUiWithIncognitoColors,
                tabObscuringHandlerSupplier,
                activity3,
                onOmniboxFocusChanged,
                secondaryCallback,
                edgeToEdgeControllerSupplier,
                fullscreenManager,
                bottomControlsStackerSupplier,
                tabContentManagerSupplier,
                layoutManagerSupplier,
                merchantTrustSignalsCoordinatorSupplier,
                0,
                supplierCallback,
                appMenuDelegate,
                activity4,
                intentRequestTracker,
                ephemeralTabCoordinatorSupplier,
                false,
                backPressManager,
                savedInstanceState,
                browserOverviewColorSupplier,
                edgeToEdgeManager);
        // Fields are set only after super returns, so anything the superclass constructor calls
        // back into this class would still see them as null.
        mAppMenuDelegate = appMenuDelegate;
        mProfileSupplier = profileSupplier;
        mBookmarkModelSupplier = bookmarkModelSupplier;
        mTabBookmarkerSupplier = tabBookmarkerSupplierImpl;
        mTabModelSelectorSupplier = tabModelSelectorSupplier;
        mFullscreenManager = fullscreenManager;
        mTabContentManagerSupplier = tabContentManagerSupplier;
        mOverviewColorSupplier = browserOverviewColorSupplier;
        // mActivity and mModalDialogManagerSupplier are inherited and read here after super has
        // run; the String-taking lambda ignores its argument, the last argument is null, and the
        // password lambda reads the profile at each run, matching ShowPasswordSettingsTask.
        mOmniboxActionDelegate =
                new OmniboxActionDelegateImpl(
                        mActivity,
                        activityTabProvider,
                        s -> {},
                        new SadTabObserver$NoOpRunnable(),
                        () ->
                                PasswordManagerLauncher.showPasswordSettings(
                                        mActivity,
                                        (Profile) profileSupplier.get(),
                                        0,
                                        mModalDialogManagerSupplier,
                                        false),
                        null);
        mEphemeralTabCoordinatorSupplier = ephemeralTabCoordinatorSupplier;
        mBackPressManager = backPressManager;
    }

    /**
     * Overrides the base value with the echo_control_container_height dimension resource id.
     */
    @Override
    public final int getControlContainerHeightResource() {
        return R.dimen.echo_control_container_height;
    }

    /**
     * Must run after construction and after the inherited suppliers resolved here with get() hold
     * their values, since those values are read once and not observed.
     */
    @Override
    public final void initializeToolbar() {
        // The cast requires the view with id control_container to be a ToolbarControlContainer, or
        // a ClassCastException is thrown; if no such view exists, findViewById returns null and
        // null is passed on.
        ToolbarControlContainer controlContainer =
                (ToolbarControlContainer) mActivity.findViewById(R.id.control_container);

        // Reads the listener at each focus change, as OmniboxFocusChangeForwarder does, so a
        // listener assigned after the toolbar is built still receives events; with none set the
        // change is dropped.
        Callback<Boolean> focusChangeCallback =
                hasFocus -> {
                    if (mOnOmniboxFocusChangedListener != null) {
                        mOnOmniboxFocusChangedListener.onResult(hasFocus);
                    }
                };

        // Passed empty; nothing in this class adds to it.
        ArrayList buttons = new ArrayList<>();
        // Supplier-typed arguments are handed over as suppliers and resolved by the manager later,
        // while the get() arguments are values taken now; the fresh ObservableSupplierImpl and
        // OneshotSupplierImpl start empty and are never set here, and the result replaces the
        // inherited mToolbarManager.
        mToolbarManager =
                new EchoToolbarManager(
                        mActivity,
                        mBottomControlsStacker,
                        mBrowserControlsManager,
                        mFullscreenManager,
                        mEdgeToEdgeControllerSupplier,
                        controlContainer,
                        mCompositorViewHolderSupplier.get(),
                        focusChangeCallback,
                        mTopUiThemeColorProvider,
                        mTabObscuringHandlerSupplier.get(),
                        mShareDelegateSupplier,
                        buttons,
                        mActivityTabProvider,
                        mScrimManager,
                        mActionModeControllerCallback,
                        mFindToolbarManager,
                        mProfileSupplier,
                        mBookmarkModelSupplier,
                        mLayoutStateProviderOneShotSupplier,
                        mAppMenuSupplier,
                        false,
                        mTabModelSelectorSupplier,
                        new ObservableSupplierImpl<>(),
                        new OneshotSupplierImpl<>(),
                        mWindowAndroid,
                        mIsInOverviewModeSupplier,
                        mModalDialogManagerSupplier,
                        mStatusBarColorController,
                        mAppMenuDelegate,
                        mActivityLifecycleDispatcher,
                        mBottomSheetController,
                        null,
                        mTabContentManagerSupplier.get(),
                        mTabCreatorManagerSupplier.get(),
                        mMerchantTrustSignalsCoordinatorSupplier,
                        mOmniboxActionDelegate,
                        mEphemeralTabCoordinatorSupplier,
                        false,
                        mBackPressManager,
                        mOverviewColorSupplier,
                        mReadAloudControllerSupplier,
                        null,
                        null,
                        mTabBookmarkerSupplier);
    }
}
