/*
 * Context-menu populator that adds no behaviour of its own: every constructor argument goes
 * unchanged to the parent populator.
 */
package com.amazon.slate.browser.contextmenu;

import android.content.Context;

import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.contextmenu.ChromeContextMenuPopulator;
import org.chromium.chrome.browser.tab.TabContextMenuItemDelegate;
import org.chromium.components.embedder_support.contextmenu.ContextMenuNativeDelegate;
import org.chromium.components.embedder_support.contextmenu.ContextMenuParams;

public final class SlateContextMenuPopulator extends ChromeContextMenuPopulator {

    /**
     * policyDelegate is an int here and is forwarded as is; the factory in this package passes 0.
     */
    public SlateContextMenuPopulator(TabContextMenuItemDelegate delegate,
            Supplier shareDelegateSupplier, int policyDelegate, Context context,
            ContextMenuParams params, ContextMenuNativeDelegate nativeDelegate) {
        super(delegate, shareDelegateSupplier, policyDelegate, context, params, nativeDelegate);
    }
}
