// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabbed_mode.TabbedRootUiCoordinator: the root UI
// coordinator of the tabbed browser; it keeps what the tabbed activity hands it.
package org.chromium.chrome.browser.tabbed_mode;

import android.os.Bundle;

import org.chromium.base.Callback;
import org.chromium.base.supplier.ObservableSupplier;
import org.chromium.base.supplier.ObservableSupplierImpl;
import org.chromium.base.supplier.OneshotSupplierImpl;
import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.ActivityTabProvider;
import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.back_press.BackPressManager;
import org.chromium.chrome.browser.fullscreen.BrowserControlsManager;
import org.chromium.chrome.browser.fullscreen.FullscreenHtmlApiHandlerBase;
import org.chromium.chrome.browser.init.ActivityLifecycleDispatcherImpl;
import org.chromium.chrome.browser.keyboard_accessory.ManualFillingComponentSupplier;
import org.chromium.chrome.browser.multiwindow.MultiInstanceManagerImpl;
import org.chromium.chrome.browser.share.ShareDelegateSupplier;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorSupplier;
import org.chromium.chrome.browser.ui.RootUiCoordinator;
import org.chromium.chrome.browser.ui.appmenu.AppMenuBlocker;
import org.chromium.chrome.browser.ui.appmenu.AppMenuDelegate;
import org.chromium.components.browser_ui.edge_to_edge.EdgeToEdgeManager;
import org.chromium.ui.InsetObserver;
import org.chromium.ui.base.ActivityWindowAndroid;
import org.chromium.ui.base.IntentRequestTrackerImpl;

import java.util.function.BooleanSupplier;
import java.util.function.Function;

public class TabbedRootUiCoordinator extends RootUiCoordinator implements AppMenuBlocker {
    /**
     * The no-argument method the context-menu item delegate is handed as its "hide the context
     * menu" callback (the shrinker reused this name for it). The engine's context menu is the
     * platform's here, which closes itself, so nothing is left to do.
     */
    public void registerCallbackForTesting() {}

    /** Made once the toolbar (and its menu button) exists, after native start-up. */
    public org.chromium.chrome.browser.read_later.ReadLaterIphController mReadLaterIphController;

    @Override
    public void onFinishNativeInitialization() {
        super.onFinishNativeInitialization();
        if (mToolbarManager != null) {
            mReadLaterIphController = new org.chromium.chrome.browser.read_later.ReadLaterIphController(
                    mToolbarManager.getMenuButtonView(),
                    new org.chromium.chrome.browser.user_education.UserEducationHelper());
        }
    }

    public final ObservableSupplier mProfileSupplier;
    public final ObservableSupplierImpl mBookmarkModelSupplier;
    public final ObservableSupplierImpl mTabBookmarkerSupplier;
    public final TabModelSelectorSupplier mTabModelSelectorSupplier;
    public final ObservableSupplierImpl mTabContentManagerSupplier;
    public final Supplier mSnackbarManagerSupplier;
    public final AppMenuBlocker mAppMenuBlocker;
    public final AppMenuDelegate mAppMenuDelegate;
    public final BooleanSupplier mSupportsAppMenuSupplier;
    public final BooleanSupplier mSupportsFindInPageSupplier;
    public final Function mBackButtonShouldCloseTabFn;
    public final Callback mSendToBackground;
    public final boolean mInitializeUiWithIncognitoColors;
    public final BackPressManager mBackPressManager;
    public final Bundle mSavedInstanceState;
    public final ObservableSupplierImpl mOverviewColorSupplier;
    public final ManualFillingComponentSupplier mManualFillingComponentSupplier;
    public final EdgeToEdgeManager mEdgeToEdgeManager;
    public final ObservableSupplierImpl mBookmarkManagerOpenerSupplier;

    /**
     * The Chromium coordinator builds and wires much of the tabbed UI from these arguments. This
     * constructor only hands some of them to the base class and keeps the rest in final fields,
     * and nothing else in it reads or acts on those fields.
     */
    public TabbedRootUiCoordinator(ChromeTabbedActivity activity, Callback<Boolean> onOmniboxFocusChangedListener,
            ShareDelegateSupplier shareDelegateSupplier, ActivityTabProvider tabProvider,
            ObservableSupplier profileSupplier, ObservableSupplierImpl bookmarkModelSupplier,
            ObservableSupplierImpl tabBookmarkerSupplier, TabModelSelectorSupplier tabModelSelectorSupplier,
            OneshotSupplierImpl tabSwitcherSupplier, OneshotSupplierImpl incognitoTabSwitcherSupplier,
            OneshotSupplierImpl hubManagerSupplier, OneshotSupplierImpl intentMetadataOneshotSupplier,
            OneshotSupplierImpl layoutStateProviderOneshotSupplier, BrowserControlsManager browserControlsManager,
            ActivityWindowAndroid windowAndroid, ActivityLifecycleDispatcherImpl activityLifecycleDispatcher,
            ObservableSupplierImpl layoutManagerSupplier, ChromeActivity menuOrKeyboardActionController,
            Supplier activityThemeColorSupplier, ObservableSupplierImpl modalDialogManagerSupplier,
            AppMenuBlocker appMenuBlocker, BooleanSupplier supportsAppMenuSupplier,
            BooleanSupplier supportsFindInPage, ObservableSupplierImpl tabCreatorManagerSupplier,
            FullscreenHtmlApiHandlerBase fullscreenManager, ObservableSupplierImpl compositorViewHolderSupplier,
            ObservableSupplierImpl tabContentManagerSupplier, Supplier snackbarManagerSupplier,
            ObservableSupplierImpl edgeToEdgeControllerSupplier, OneshotSupplierImpl systemBarColorHelperSupplier,
            Supplier isInOverviewModeSupplier, AppMenuDelegate appMenuDelegate, ChromeActivity statusBarColorProvider,
            OneshotSupplierImpl ephemeralTabCoordinatorSupplier, IntentRequestTrackerImpl intentRequestTracker,
            InsetObserver insetObserver, Function backButtonShouldCloseTabFn, Callback sendToBackground,
            boolean initializeUiWithIncognitoColors, BackPressManager backPressManager, Bundle savedInstanceState,
            MultiInstanceManagerImpl multiInstanceManager, ObservableSupplierImpl overviewColorSupplier,
            ManualFillingComponentSupplier manualFillingComponentSupplier, EdgeToEdgeManager edgeToEdgeManager,
            ObservableSupplierImpl bookmarkManagerOpenerSupplier) {
        super(activity, onOmniboxFocusChangedListener, shareDelegateSupplier, tabProvider, windowAndroid,
                activityLifecycleDispatcher, browserControlsManager, edgeToEdgeControllerSupplier,
                modalDialogManagerSupplier, tabCreatorManagerSupplier, layoutStateProviderOneshotSupplier,
                isInOverviewModeSupplier, multiInstanceManager);
        mProfileSupplier = profileSupplier;
        mBookmarkModelSupplier = bookmarkModelSupplier;
        mTabBookmarkerSupplier = tabBookmarkerSupplier;
        mTabModelSelectorSupplier = tabModelSelectorSupplier;
        mTabContentManagerSupplier = tabContentManagerSupplier;
        mSnackbarManagerSupplier = snackbarManagerSupplier;
        mAppMenuBlocker = appMenuBlocker;
        mAppMenuDelegate = appMenuDelegate;
        mSupportsAppMenuSupplier = supportsAppMenuSupplier;
        mSupportsFindInPageSupplier = supportsFindInPage;
        mBackButtonShouldCloseTabFn = backButtonShouldCloseTabFn;
        mSendToBackground = sendToBackground;
        mInitializeUiWithIncognitoColors = initializeUiWithIncognitoColors;
        mBackPressManager = backPressManager;
        mSavedInstanceState = savedInstanceState;
        mOverviewColorSupplier = overviewColorSupplier;
        mManualFillingComponentSupplier = manualFillingComponentSupplier;
        mEdgeToEdgeManager = edgeToEdgeManager;
        mBookmarkManagerOpenerSupplier = bookmarkManagerOpenerSupplier;
    }

    @Override
    public boolean canShowAppMenu() {
        return mToolbarManager == null || !mToolbarManager.isUrlBarFocused();
    }
}
