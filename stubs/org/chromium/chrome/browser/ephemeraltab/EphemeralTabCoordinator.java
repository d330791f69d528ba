// Stand-in for the Chromium engine's org.chromium.chrome.browser.ephemeraltab.EphemeralTabCoordinator: the
// preview of a link in a bottom sheet (the engine's sheet is not rebuilt; nothing is previewed).
package org.chromium.chrome.browser.ephemeraltab;

import android.app.Activity;
import android.view.View;

import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.ActivityTabProvider;
import org.chromium.components.browser_ui.bottomsheet.BottomSheetControllerImpl;
import org.chromium.ui.base.WindowAndroid;

public class EphemeralTabCoordinator {
    public final Activity mActivity;

    public EphemeralTabCoordinator(Activity activity, WindowAndroid windowAndroid, View layoutView,
            ActivityTabProvider activityTabProvider, Supplier tabCreator, BottomSheetControllerImpl bottomSheetController,
            boolean canPromoteToNewTab) {
        mActivity = activity;
    }
}
