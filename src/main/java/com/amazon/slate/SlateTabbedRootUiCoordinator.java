/*
 * Supplies the Slate browser's own app menu coordinator and toolbar manager in place of the ones
 * the tabbed root UI coordinator would otherwise build. The constructor passes every argument
 * unchanged and in order to the superclass, keeps the references the two overrides need later, and
 * builds an omnibox action delegate whose callbacks start activities. initAppMenu creates a
 * SlateAppMenuCoordinatorImpl only when the activity reports app menu support, then registers
 * blockers and publishes it. initializeToolbar gathers state from the activity and the inherited
 * fields into a SlateToolbarManager and installs it as mToolbarManager. Both overrides read fields
 * set in the constructor.
 */
package com.amazon.slate;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.amazon.slate.browser.appmenu.SlateAppMenuCoordinatorImpl;
import com.amazon.slate.browser.toolbar.SlateToolbarLayout;
import com.amazon.slate.browser.toolbar.SlateToolbarManager;

import gen.base_module.R;

import java.util.ArrayList;

import org.chromium.base.supplier.ObservableSupplier;
import org.chromium.base.supplier.ObservableSupplierImpl;
import org.chromium.base.supplier.OneshotSupplierImpl;
import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.ActivityTabProvider;
import org.chromium.chrome.browser.IntentHandler;
import org.chromium.chrome.browser.back_press.BackPressManager;
import org.chromium.chrome.browser.compositor.CompositorViewHolder;
import org.chromium.chrome.browser.document.ChromeLauncherActivity;
import org.chromium.chrome.browser.findinpage.FindToolbarManager;
import org.chromium.chrome.browser.fullscreen.BrowserControlsManager;
import org.chromium.chrome.browser.fullscreen.FullscreenHtmlApiHandlerBase;
import org.chromium.chrome.browser.init.ActivityLifecycleDispatcherImpl;
import org.chromium.chrome.browser.keyboard_accessory.ManualFillingComponentSupplier;
import org.chromium.chrome.browser.multiwindow.MultiInstanceManagerImpl;
import org.chromium.chrome.browser.omnibox.suggestions.action.OmniboxActionDelegateImpl;
import org.chromium.chrome.browser.password_manager.PasswordManagerLauncher;
import org.chromium.chrome.browser.share.ShareDelegateSupplier;
import org.chromium.chrome.browser.tab.TabObscuringHandler;
import org.chromium.chrome.browser.tab_ui.TabContentManager;
import org.chromium.chrome.browser.tabbed_mode.TabbedRootUiCoordinator;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorProfileSupplier;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorSupplier;
import org.chromium.chrome.browser.theme.TopUiThemeColorProvider;
import org.chromium.chrome.browser.toolbar.ToolbarManager;
import org.chromium.chrome.browser.toolbar.top.ToolbarControlContainer;
import org.chromium.chrome.browser.ui.RootUiCoordinator;
import org.chromium.components.browser_ui.bottomsheet.BottomSheetControllerImpl;
import org.chromium.components.browser_ui.edge_to_edge.EdgeToEdgeManager;
import org.chromium.components.browser_ui.widget.scrim.ScrimManager;
import org.chromium.ui.InsetObserver;
import org.chromium.ui.base.ActivityWindowAndroid;
import org.chromium.ui.base.IntentRequestTrackerImpl;

public final class SlateTabbedRootUiCoordinator extends TabbedRootUiCoordinator {
    /**
     * Registered as the second app menu blocker in initAppMenu, after this coordinator itself.
     */
    public final SlateActivity mAppMenuBlocker;
    /**
     * Its activity's supportsAppMenu() decides whether initAppMenu builds any menu at all.
     */
    public final SlateActivityBooleanSupplier mSupportsAppMenuSupplier;
    public final SlateActivity mAppMenuDelegate;
    public final OmniboxActionDelegateImpl mOmniboxActionDelegate;
    /**
     * The first constructor argument, also given to the superclass; initializeToolbar reads its
     * browser controls, compositor holder, root coordinator and tablet flag from it.
     */
    public final SlateActivity mSlateActivity;
    /**
     * Holds the TabModelSelectorProfileSupplier, later handed to the toolbar manager as its
     * profile supplier.
     */
    public final ObservableSupplier mProfileSupplier;
    public final ObservableSupplier mBookmarkModelSupplier;
    public final ObservableSupplier mTabBookmarkerSupplier;
    /**
     * Read once, through get(), when initializeToolbar runs, and the value is cast to
     * TabContentManager at that point.
     */
    public final Supplier mTabContentManagerSupplier;
    public final ObservableSupplier mTabModelSelectorSupplier;
    /**
     * This and the next three fields are kept only to be forwarded as-is to SlateToolbarManager.
     */
    public final boolean mInitializeUiWithIncognitoColors;
    public final OneshotSupplierImpl mEphemeralTabCoordinatorSupplier;
    public final BackPressManager mBackPressManager;
    public final ObservableSupplierImpl mOverviewColorSupplier;

    /**
     * The order of these parameters must match the superclass constructor exactly, since they are
     * passed through positionally with no reordering.
     */
    public SlateTabbedRootUiCoordinator(SlateActivity slateActivity, SlateActivityResultCallback activityLambda14, ShareDelegateSupplier shareDelegateSupplier, ActivityTabProvider activityTabProvider, TabModelSelectorProfileSupplier tabModelSelectorProfileSupplier, ObservableSupplierImpl bookmarkModelSupplier, ObservableSupplierImpl tabBookmarkerSupplier, TabModelSelectorSupplier tabModelSelectorSupplier, OneshotSupplierImpl oneshotSupplierImpl, OneshotSupplierImpl oneshotSupplierImpl2, OneshotSupplierImpl oneshotSupplierImpl3, OneshotSupplierImpl oneshotSupplierImpl4, OneshotSupplierImpl oneshotSupplierImpl5, BrowserControlsManager browserControlsManager, ActivityWindowAndroid activityWindowAndroid, ActivityLifecycleDispatcherImpl activityLifecycleDispatcherImpl, ObservableSupplierImpl observableSupplierImpl3, SlateActivity slateActivity2, SlateActivityComponentSupplier activityLambda3, ObservableSupplierImpl observableSupplierImpl4, SlateActivity appMenuBlocker, SlateActivityBooleanSupplier supportsAppMenuSupplier, SlateActivityBooleanSupplier activityLambda16, ObservableSupplierImpl observableSupplierImpl5, FullscreenHtmlApiHandlerBase fullscreenHtmlApiHandlerBase, ObservableSupplierImpl observableSupplierImpl6, ObservableSupplierImpl tabContentManagerSupplier, SlateActivityComponentSupplier activityLambda3b, ObservableSupplierImpl observableSupplierImpl8, OneshotSupplierImpl oneshotSupplierImpl6, SlateActivityComponentSupplier activityLambda3c, SlateActivity appMenuDelegate, SlateActivity slateActivity5, OneshotSupplierImpl ephemeralTabCoordinatorSupplier, IntentRequestTrackerImpl intentRequestTrackerImpl, InsetObserver insetObserver, SlateActivityTabFunction activityLambda19, SlateActivityResultCallback activityLambda14b, boolean initializeUiWithIncognitoColors, BackPressManager backPressManager, Bundle bundle, MultiInstanceManagerImpl multiInstanceManagerImpl, ObservableSupplierImpl overviewColorSupplier, ManualFillingComponentSupplier manualFillingComponentSupplier, EdgeToEdgeManager edgeToEdgeManager, ObservableSupplierImpl observableSupplierImpl10) {
        super(slateActivity, activityLambda14, shareDelegateSupplier, activityTabProvider, tabModelSelectorProfileSupplier, bookmarkModelSupplier, tabBookmarkerSupplier, tabModelSelectorSupplier, oneshotSupplierImpl, oneshotSupplierImpl2, oneshotSupplierImpl3, oneshotSupplierImpl4, oneshotSupplierImpl5, browserControlsManager, activityWindowAndroid, activityLifecycleDispatcherImpl, observableSupplierImpl3, slateActivity2, activityLambda3, observableSupplierImpl4, appMenuBlocker, supportsAppMenuSupplier, activityLambda16, observableSupplierImpl5, fullscreenHtmlApiHandlerBase, observableSupplierImpl6, tabContentManagerSupplier, activityLambda3b, observableSupplierImpl8, oneshotSupplierImpl6, activityLambda3c, appMenuDelegate, slateActivity5, ephemeralTabCoordinatorSupplier, intentRequestTrackerImpl, insetObserver, activityLambda19, activityLambda14b, initializeUiWithIncognitoColors, backPressManager, bundle, multiInstanceManagerImpl, overviewColorSupplier, manualFillingComponentSupplier, edgeToEdgeManager, observableSupplierImpl10);
        this.mAppMenuBlocker = appMenuBlocker;
        this.mAppMenuDelegate = appMenuDelegate;
        this.mSupportsAppMenuSupplier = supportsAppMenuSupplier;
        this.mSlateActivity = slateActivity;
        this.mProfileSupplier = tabModelSelectorProfileSupplier;
        this.mBookmarkModelSupplier = bookmarkModelSupplier;
        this.mTabBookmarkerSupplier = tabBookmarkerSupplier;
        this.mTabContentManagerSupplier = tabContentManagerSupplier;
        this.mTabModelSelectorSupplier = tabModelSelectorSupplier;
        // Uses mActivity and mActivityTabProvider, which the superclass constructor has already
        // set; the three callbacks open a URL, open a new tab and show password settings, and the
        // last argument is null.
        this.mOmniboxActionDelegate = new OmniboxActionDelegateImpl(this.mActivity, this.mActivityTabProvider, (String url) -> {
            // The VIEW intent is pointed explicitly at ChromeLauncherActivity, and the extra asks
            // it to reuse a tab already showing this URL, otherwise to open a new tab.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            intent.setComponent(new ComponentName(mActivity, ChromeLauncherActivity.class));
            intent.putExtra("REUSE_URL_MATCHING_TAB_ELSE_NEW_TAB", true);
            mActivity.startActivity(intent);
        }, () -> mActivity.startActivity(IntentHandler.createTrustedOpenNewTabIntent(mActivity, true)), () -> PasswordManagerLauncher.showPasswordSettings(mActivity, tabModelSelectorProfileSupplier.get(), 0, mModalDialogManagerSupplier, false), null);
        this.mInitializeUiWithIncognitoColors = initializeUiWithIncognitoColors;
        this.mEphemeralTabCoordinatorSupplier = ephemeralTabCoordinatorSupplier;
        this.mBackPressManager = backPressManager;
        this.mOverviewColorSupplier = overviewColorSupplier;
    }

    /**
     * Builds the menu only when the activity supports it; otherwise mAppMenuCoordinator and
     * mAppMenuSupplier are left exactly as the superclass left them.
     */
    @Override
    public final void initAppMenu() {
        if (this.mSupportsAppMenuSupplier.activity.supportsAppMenu()) {
            // The decor view is the root view of the activity window, handed to the menu
            // coordinator.
            View decorView = this.mActivity.getWindow().getDecorView();
            ToolbarManager toolbarManager = this.mToolbarManager;
            ActivityWindowAndroid activityWindowAndroid = this.mWindowAndroid;
            BrowserControlsManager browserControlsManager = this.mBrowserControlsManager;
            SlateActivity slateActivity = this.mSlateActivity;
            SlateActivity slateActivity2 = this.mAppMenuDelegate;
            ActivityLifecycleDispatcherImpl activityLifecycleDispatcherImpl = this.mActivityLifecycleDispatcher;
            // The rect supplier wraps this coordinator so the menu can ask for the app area when
            // it needs it rather than taking a fixed rect now.
            this.mAppMenuCoordinator = new SlateAppMenuCoordinatorImpl(slateActivity, slateActivity2, decorView, activityLifecycleDispatcherImpl, toolbarManager, new SlateTabbedRootUiCoordinator$AppRectSupplier(this), activityWindowAndroid, browserControlsManager);
            // Blockers are registered before the coordinator is published below, so anything
            // observing mAppMenuSupplier receives a coordinator that already has both blockers.
            this.mAppMenuCoordinator.registerAppMenuBlocker(this);
            this.mAppMenuCoordinator.registerAppMenuBlocker(this.mAppMenuBlocker);
            // The same supplier is passed to the toolbar manager in initializeToolbar, so it stays
            // empty there if the activity does not support the app menu.
            this.mAppMenuSupplier.set(this.mAppMenuCoordinator);
        }
    }

    /**
     * Installs a SlateToolbarManager in mToolbarManager; several inputs are read from suppliers at
     * this moment, so their current values are what the toolbar receives.
     */
    @Override
    public final void initializeToolbar() {
        // The control container is found by id in the activity layout; the cast fails if that view
        // has another type.
        ToolbarControlContainer toolbarControlContainer = (ToolbarControlContainer) this.mActivity.findViewById(R.id.control_container);
        // An empty list is handed to the toolbar manager.
        ArrayList arrayList = new ArrayList();
        SlateActivity slateActivity = this.mSlateActivity;
        // The fullscreen handler is taken from the activity's current browser controls manager,
        // not from the constructor argument of the same type.
        FullscreenHtmlApiHandlerBase fullscreenHtmlApiHandler = slateActivity.getBrowserControlsManager().mHtmlApiHandler;
        // mObject is read directly, so this is whatever the activity's compositor holder supplier
        // holds at this moment.
        CompositorViewHolder compositorViewHolder = (CompositorViewHolder) slateActivity.mCompositorViewHolderSupplier.mObject;
        TopUiThemeColorProvider topUiThemeColorProvider = this.mTopUiThemeColorProvider;
        RootUiCoordinator rootUiCoordinator = slateActivity.mRootUiCoordinator;
        // Gives null when the activity has no root UI coordinator yet, and otherwise the value
        // that coordinator's obscuring handler supplier currently holds.
        TabObscuringHandler tabObscuringHandler = rootUiCoordinator == null ? null : rootUiCoordinator.mTabObscuringHandlerSupplier.mObject;
        ScrimManager scrimManager = this.mScrimManager;
        FindToolbarManager findToolbarManager = this.mFindToolbarManager;
        // This supplier and the one-shot supplier below are new and kept nowhere else in this
        // class, so only the toolbar manager can set or read them.
        ObservableSupplierImpl observableSupplierImpl = new ObservableSupplierImpl();
        OneshotSupplierImpl oneshotSupplierImpl = new OneshotSupplierImpl();
        // The bottom sheet controller is the inherited one and may still be unset at this point.
        BottomSheetControllerImpl bottomSheetControllerImpl = this.mBottomSheetController;
        // The edge-to-edge supplier is read from RootUiCoordinator's own field.
        SlateToolbarManager slateToolbarManager = new SlateToolbarManager(slateActivity, this.mBottomControlsStacker, this.mBrowserControlsManager, fullscreenHtmlApiHandler, ((RootUiCoordinator) this).mEdgeToEdgeControllerSupplier, toolbarControlContainer, compositorViewHolder, hasFocus -> {
            // The listener field is read at each focus change rather than captured, so a listener
            // set after the toolbar is built is still called; while it is null, focus changes are
            // dropped.
            if (mOnOmniboxFocusChangedListener != null) {
                mOnOmniboxFocusChangedListener.onResult(hasFocus);
            }
        }, topUiThemeColorProvider, tabObscuringHandler, this.mShareDelegateSupplier, arrayList, this.mActivityTabProvider, scrimManager, this.mActionModeControllerCallback, findToolbarManager, this.mProfileSupplier, this.mBookmarkModelSupplier, this.mLayoutStateProviderOneShotSupplier, this.mAppMenuSupplier, false, this.mTabModelSelectorSupplier, observableSupplierImpl, oneshotSupplierImpl, this.mWindowAndroid, this.mIsInOverviewModeSupplier, this.mModalDialogManagerSupplier, this.mStatusBarColorController, this.mAppMenuDelegate, this.mActivityLifecycleDispatcher, bottomSheetControllerImpl, this.mDataSharingTabManager, (TabContentManager) this.mTabContentManagerSupplier.get(), this.mTabCreatorManagerSupplier.get(), this.mMerchantTrustSignalsCoordinatorSupplier, this.mOmniboxActionDelegate, this.mEphemeralTabCoordinatorSupplier, this.mInitializeUiWithIncognitoColors, this.mBackPressManager, this.mOverviewColorSupplier, this.mReadAloudControllerSupplier, null, this.mMultiInstanceManager, this.mTabBookmarkerSupplier);
        // SlateToolbarManager keeps its own typed mToolbar, taken from the base ToolbarManager's toolbar.
        slateToolbarManager.mToolbar = (SlateToolbarLayout) ((ToolbarManager) slateToolbarManager).mToolbar.mToolbarLayout;
        // Replaces any toolbar manager held before, so later base class code that uses
        // mToolbarManager works with this Slate instance.
        this.mToolbarManager = slateToolbarManager;
        // On tablets the manager is told not to update the toolbar primary color; on other devices
        // it keeps its default.
        if (slateActivity.mIsTablet) {
            slateToolbarManager.mShouldUpdateToolbarPrimaryColor = false;
        }
    }
}
