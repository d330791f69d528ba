package com.amazon.slate.browser.contextmenu;

import android.content.Context;

import org.chromium.chrome.browser.share.ShareDelegateSupplier;
import org.chromium.chrome.browser.tab.TabContextMenuItemDelegate;
import org.chromium.components.embedder_support.contextmenu.ContextMenuNativeDelegate;
import org.chromium.components.embedder_support.contextmenu.ContextMenuParams;
import org.chromium.components.embedder_support.contextmenu.ContextMenuPopulator;
import org.chromium.components.embedder_support.contextmenu.ContextMenuPopulatorFactory;

/**
 * Written from its callers: the context menu factory of a browser that shows no context menu on a long
 * press (the smart-display variant): it makes no menu.
 */
public class EmptyContextMenuPopulatorFactory implements ContextMenuPopulatorFactory {
    public final TabContextMenuItemDelegate mItemDelegate;
    public final ShareDelegateSupplier mShareDelegateSupplier;

    public EmptyContextMenuPopulatorFactory(
            TabContextMenuItemDelegate itemDelegate, ShareDelegateSupplier shareDelegateSupplier) {
        mItemDelegate = itemDelegate;
        mShareDelegateSupplier = shareDelegateSupplier;
    }

    @Override
    public ContextMenuPopulator createContextMenuPopulator(
            Context context, ContextMenuParams params, ContextMenuNativeDelegate nativeDelegate) {
        return null;
    }
}
