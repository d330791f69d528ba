// Stand-in for the Chromium engine's org.chromium.chrome.browser.tab.TabContextMenuItemDelegate: carries out the
// context menu items of one tab (opens links in new normal or private tabs next to it, copies to the clipboard).
package org.chromium.chrome.browser.tab;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorBase;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.content_public.common.Referrer;

public class TabContextMenuItemDelegate {
    public final Activity mActivity;
    public final TabImpl mTab;
    public final TabModelSelectorBase mTabModelSelector;
    public final Supplier mEphemeralTabCoordinatorSupplier;
    public final Runnable mContextMenuCloseRunnable;
    public final Supplier mSnackbarManagerSupplier;
    public final Supplier mBottomSheetControllerSupplier;

    public TabContextMenuItemDelegate(Activity activity, TabImpl tab, TabModelSelectorBase tabModelSelector,
            Supplier ephemeralTabCoordinatorSupplier, Runnable contextMenuCloseRunnable,
            Supplier snackbarManagerSupplier, Supplier bottomSheetControllerSupplier) {
        mActivity = activity;
        mTab = tab;
        mTabModelSelector = tabModelSelector;
        mEphemeralTabCoordinatorSupplier = ephemeralTabCoordinatorSupplier;
        mContextMenuCloseRunnable = contextMenuCloseRunnable;
        mSnackbarManagerSupplier = snackbarManagerSupplier;
        mBottomSheetControllerSupplier = bottomSheetControllerSupplier;
    }

    public boolean isIncognito() {
        return mTab.isIncognito();
    }

    public boolean isIncognitoSupported() {
        return true;
    }

    /** Opens the link in a background tab next to this one, in this tab's mode. */
    public void onOpenInNewTab(String url, Referrer referrer) {
        mTabModelSelector.openNewTab(new LoadUrlParams(url), TabLaunchType.FROM_LONGPRESS_BACKGROUND, mTab,
                isIncognito());
    }

    /** Opens the link in a new private tab. */
    public void onOpenInNewIncognitoTab(String url) {
        mTabModelSelector.openNewTab(new LoadUrlParams(url), TabLaunchType.FROM_LONGPRESS_FOREGROUND, mTab,
                true);
    }

    public void onSaveToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", text));
    }
}
