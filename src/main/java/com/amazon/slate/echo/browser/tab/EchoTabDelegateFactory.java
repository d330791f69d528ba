/*
 * Supplies the per-tab delegates for tabs in the Echo activity, mostly reading what they need from
 * the tab's hosting ChromeActivity through TabUtils. Browser control visibility combines the tab's
 * own state with the activity's controls manager. Context menus get an empty populator backed by a
 * tab menu-item delegate. External navigations go through a Slate external navigation delegate,
 * native pages are never created, and web contents events go to the standard activity tab delegate
 * wired to the activity's suppliers. The context menu path stores the activity and the ephemeral
 * tab coordinator in fields that the menu delegate's suppliers read later.
 */
package com.amazon.slate.echo.browser.tab;

import android.view.View;

import com.amazon.slate.browser.contextmenu.EmptyContextMenuPopulatorFactory;
import com.amazon.slate.browser.tab.BaseTabDelegateFactory$SlateExternalNavigationDelegateImpl;
import com.amazon.slate.browser.tab.SadTabObserver$NoOpRunnable;

import org.chromium.base.SysUtils;
import org.chromium.chrome.browser.ActivityTabProvider;
import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.app.tab_activity_glue.ActivityTabWebContentsDelegateAndroid;
import org.chromium.chrome.browser.ephemeraltab.EphemeralTabCoordinator;
import org.chromium.chrome.browser.pdf.PdfInfo;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabContextMenuItemDelegate;
import org.chromium.chrome.browser.tab.TabDelegateFactory;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.chrome.browser.tab.TabStateBrowserControlsVisibilityDelegate;
import org.chromium.chrome.browser.tab.TabUtils;
import org.chromium.chrome.browser.tab.TabWebContentsDelegateAndroid;
import org.chromium.chrome.browser.tabmodel.TabCreatorManager;
import org.chromium.chrome.browser.ui.native_page.NativePage;
import org.chromium.components.browser_ui.bottomsheet.BottomSheetControllerImpl;
import org.chromium.components.browser_ui.util.BrowserControlsVisibilityDelegate;
import org.chromium.components.browser_ui.util.ComposedBrowserControlsVisibilityDelegate;
import org.chromium.components.embedder_support.contextmenu.ContextMenuPopulatorFactory;
import org.chromium.components.external_intents.ExternalNavigationHandler;
import org.chromium.ui.base.ActivityWindowAndroid;

/**
 * Implementation of {@link TabDelegateFactory} creating the delegates for tabs hosted in Echo
 * activities.
 */
public final class EchoTabDelegateFactory implements TabDelegateFactory {

    /**
     * Overwritten each time a context menu factory is created, with that tab's activity; the
     * lambdas handed to the menu delegate read it when called, not when created.
     */
    public ChromeActivity mActivity;
    /**
     * Created only on devices that are not low-end and when an activity was found; otherwise it
     * keeps its previous value, possibly null, and the coordinator supplier returns that.
     */
    public EphemeralTabCoordinator mEphemeralTabCoordinator;

    @Override
    public final BrowserControlsVisibilityDelegate createBrowserControlsVisibilityDelegate(Tab tab) {
        // Combines the tab-state delegate with the visibility delegate held by the activity's
        // browser controls manager; the cast assumes the tab is hosted in a ChromeActivity.
        return new ComposedBrowserControlsVisibilityDelegate(
                new TabStateBrowserControlsVisibilityDelegate(tab),
                ((ChromeActivity) TabUtils.getActivity(tab))
                        .getBrowserControlsManager().mBrowserVisibilityDelegate);
    }

    @Override
    public final ContextMenuPopulatorFactory createContextMenuPopulatorFactory(TabImpl tab) {
        mActivity = (ChromeActivity) TabUtils.getActivity(tab);

        // Low-end devices skip building the ephemeral tab coordinator, which is built from the
        // activity's window, decor view, tab provider, current tab creator and bottom sheet
        // controller.
        if (!SysUtils.isLowEndDevice() && mActivity != null) {
            ActivityWindowAndroid windowAndroid = mActivity.mWindowAndroid;
            View view = mActivity.getWindow().getDecorView();
            ActivityTabProvider tabProvider = mActivity.mActivityTabProvider;
            BottomSheetControllerImpl sheetController = mActivity.mRootUiCoordinator.mBottomSheetController;
            mEphemeralTabCoordinator = new EphemeralTabCoordinator(mActivity, windowAndroid,
                    view, tabProvider, mActivity::getCurrentTabCreator, sheetController, false);
        }

        // Coordinator, snackbar manager and bottom sheet controller are passed as suppliers, so
        // they are looked up when the menu delegate asks for them rather than now.
        TabContextMenuItemDelegate contextMenuItemDelegate = new TabContextMenuItemDelegate(mActivity, tab,
                mActivity.getTabModelSelector(), () -> mEphemeralTabCoordinator,
                new SadTabObserver$NoOpRunnable(), mActivity::getSnackbarManager,
                () -> mActivity.mRootUiCoordinator.mBottomSheetController);

        return new EmptyContextMenuPopulatorFactory(
                contextMenuItemDelegate, mActivity.mShareDelegateSupplier);
    }

    @Override
    public final ExternalNavigationHandler createExternalNavigationHandler(Tab tab) {
        Object startActions = ExternalNavigationHandler.INSTANT_APP_START_ACTIONS;
        // The handler routes external navigation decisions through this Slate delegate, which
        // holds the tab both from its constructor and through its mTab field.
        BaseTabDelegateFactory$SlateExternalNavigationDelegateImpl navigationDelegate =
                new BaseTabDelegateFactory$SlateExternalNavigationDelegateImpl(tab);
        navigationDelegate.mTab = tab;
        return new ExternalNavigationHandler(navigationDelegate);
    }

    @Override
    public final NativePage createNativePage(
            String url, NativePage candidatePage, TabImpl tab, PdfInfo pdfInfo) {
        // No native page is supplied for any URL, candidate page or PDF info.
        return null;
    }

    @Override
    public final TabWebContentsDelegateAndroid createWebContentsDelegate(TabImpl tab) {
        ChromeActivity activity = (ChromeActivity) TabUtils.getActivity(tab);
        // The same activity fills both activity-typed arguments, and custom save state is off. The
        // tab creator manager is taken from its supplier's current object at creation time, while
        // the tab model selector, compositor view holder and modal dialog suppliers are passed
        // whole for later lookup.
        return new ActivityTabWebContentsDelegateAndroid(tab,
                activity, activity,
                /* customSaveStateEnabled= */ false, activity.getBrowserControlsManager(),
                ((ChromeActivity) TabUtils.getActivity(tab)).getBrowserControlsManager().mHtmlApiHandler,
                (TabCreatorManager) activity.mTabCreatorManagerSupplier.mObject, activity.mTabModelSelectorSupplier,
                activity.mCompositorViewHolderSupplier, activity.mModalDialogManagerSupplier);
    }
}
