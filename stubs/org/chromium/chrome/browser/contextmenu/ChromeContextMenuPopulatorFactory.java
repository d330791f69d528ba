// Stand-in for the Chromium engine's org.chromium.chrome.browser.contextmenu.ChromeContextMenuPopulatorFactory:
// builds a ChromeContextMenuPopulator for each menu from the tab's item delegate.
package org.chromium.chrome.browser.contextmenu;

import android.content.Context;

import org.chromium.chrome.browser.share.ShareDelegateSupplier;
import org.chromium.chrome.browser.tab.TabContextMenuItemDelegate;
import org.chromium.components.embedder_support.contextmenu.ContextMenuNativeDelegate;
import org.chromium.components.embedder_support.contextmenu.ContextMenuParams;
import org.chromium.components.embedder_support.contextmenu.ContextMenuPopulator;
import org.chromium.components.embedder_support.contextmenu.ContextMenuPopulatorFactory;

/**
 * Gives each new menu a populator that pairs this factory's item delegate, share supplier and mode
 * with that menu's context, params and native delegate.
 */
public class ChromeContextMenuPopulatorFactory implements ContextMenuPopulatorFactory {
    public final TabContextMenuItemDelegate mItemDelegate;
    public final ShareDelegateSupplier mShareDelegateSupplier;
    public final int mMode;

    public ChromeContextMenuPopulatorFactory(TabContextMenuItemDelegate itemDelegate,
            ShareDelegateSupplier shareDelegateSupplier, int mode) {
        mItemDelegate = itemDelegate;
        mShareDelegateSupplier = shareDelegateSupplier;
        mMode = mode;
    }

    @Override
    public ContextMenuPopulator createContextMenuPopulator(Context context, ContextMenuParams params,
            ContextMenuNativeDelegate nativeDelegate) {
        return new ChromeContextMenuPopulator(mItemDelegate, mShareDelegateSupplier, mMode, context,
                params, nativeDelegate);
    }
}
