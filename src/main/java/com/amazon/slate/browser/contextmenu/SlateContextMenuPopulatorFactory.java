/*
 * Factory that creates a new populator for each context menu. It reuses the item delegate and
 * share supplier captured at construction, while the context, params and native delegate come
 * fresh with each createContextMenuPopulator call.
 */
package com.amazon.slate.browser.contextmenu;

import android.content.Context;

import com.amazon.slate.browser.tab.TabSlateContextMenuItemDelegate;

import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.contextmenu.ChromeContextMenuPopulatorFactory;
import org.chromium.chrome.browser.share.ShareDelegateSupplier;
import org.chromium.components.embedder_support.contextmenu.ContextMenuNativeDelegate;
import org.chromium.components.embedder_support.contextmenu.ContextMenuParams;
import org.chromium.components.embedder_support.contextmenu.ContextMenuPopulator;

public final class SlateContextMenuPopulatorFactory extends ChromeContextMenuPopulatorFactory {

    public final TabSlateContextMenuItemDelegate mItemDelegate;
    public final Supplier mShareDelegateSupplier;

    public SlateContextMenuPopulatorFactory(TabSlateContextMenuItemDelegate tabContextMenuItemDelegate,
            ShareDelegateSupplier shareDelegateSupplier) {
        // The parent gets the same delegate and supplier, and 0 for its int argument, matching
        // what each populator gets below.
        super(tabContextMenuItemDelegate, shareDelegateSupplier, 0);
        mItemDelegate = tabContextMenuItemDelegate;
        mShareDelegateSupplier = shareDelegateSupplier;
    }

    @Override
    public final ContextMenuPopulator createContextMenuPopulator(Context context,
            ContextMenuParams params, ContextMenuNativeDelegate nativeDelegate) {
        // Nothing is cached between calls, so each menu gets its own populator built from the two
        // stored fields.
        return new SlateContextMenuPopulator(mItemDelegate, mShareDelegateSupplier, 0, context,
                params, nativeDelegate);
    }
}
