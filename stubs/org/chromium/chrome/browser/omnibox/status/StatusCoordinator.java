// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.status.StatusCoordinator: the status
// part of the location bar; a click on it opens the page info.
package org.chromium.chrome.browser.omnibox.status;

import android.view.View;

import org.chromium.base.supplier.ObservableSupplier;
import org.chromium.base.supplier.OneshotSupplierImpl;
import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.browser_controls.BrowserStateBrowserControlsVisibilityDelegate;
import org.chromium.chrome.browser.omnibox.LocationBarDataProvider;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.ui.base.WindowAndroid;
import org.chromium.ui.modelutil.PropertyModel;

public class StatusCoordinator implements View.OnClickListener, LocationBarDataProvider.Observer {
    public final StatusView mStatusView;
    public final StatusMediator mMediator;
    public final LocationBarDataProvider mLocationBarDataProvider;
    public final StatusCoordinator$PageInfoAction mPageInfoAction;
    public final PropertyModel mModel = new PropertyModel();

    public StatusCoordinator(boolean isTablet, StatusView statusView, LocationBarDataProvider locationBarDataProvider,
            OneshotSupplierImpl templateUrlServiceSupplier, ObservableSupplier profileSupplier,
            WindowAndroid windowAndroid, StatusCoordinator$PageInfoAction pageInfoAction,
            Supplier contextMenuButtonSupplier, BrowserStateBrowserControlsVisibilityDelegate visibilityDelegate) {
        mStatusView = statusView;
        mLocationBarDataProvider = locationBarDataProvider;
        mPageInfoAction = pageInfoAction;
        mMediator = new StatusMediator(statusView);
        if (statusView != null) {
            statusView.setOnClickListener(this);
        }
        locationBarDataProvider.addObserver(this);
        updateSecurityIcon$1();
    }

    @Override
    public void onClick(View view) {
        Tab tab = mLocationBarDataProvider.getTab();
        if (tab != null && mPageInfoAction != null) {
            mPageInfoAction.show(tab, 0);
        }
    }

    @Override
    public void onIncognitoStateChanged() {
        mModel.set(StatusProperties.INCOGNITO_BADGE_VISIBLE, mLocationBarDataProvider.isIncognito());
    }

    @Override
    public void onSecurityStateChanged() {
        updateSecurityIcon$1();
        updateVerboseStatusVisibility();
    }

    @Override
    public void onUrlChanged() {
        updateSecurityIcon$1();
        updateVerboseStatusVisibility();
    }

    // The engine's own icon for the page's security level is not rebuilt: the base shows none.
    public void updateSecurityIcon$1() {
        mMediator.updateSecurityIcon(0, 0, 0);
    }

    public void updateVerboseStatusVisibility() {
        if (mStatusView == null || mStatusView.mVerboseStatusTextView == null) {
            return;
        }
        // Always hides the verbose status text in this stub, whereas the engine shows it for some
        // pages, such as offline ones.
        mStatusView.mVerboseStatusTextView.setVisibility(View.GONE);
    }

    public void destroy() {
        mLocationBarDataProvider.removeObserver(this);
    }
}
