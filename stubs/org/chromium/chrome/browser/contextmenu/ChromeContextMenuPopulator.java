// Stand-in for the Chromium engine's org.chromium.chrome.browser.contextmenu.ChromeContextMenuPopulator: the
// items of a page's context menu (for a link: open in new tab, open in private tab when offered, copy the
// address, copy the text, download the link where the engine's side of the menu is given; for an image: open
// image in new tab) and what each does through the tab's item delegate or the engine's side.
package org.chromium.chrome.browser.contextmenu;

import android.content.Context;

import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.tab.TabContextMenuItemDelegate;
import org.chromium.components.embedder_support.contextmenu.ContextMenuNativeDelegate;
import org.chromium.components.embedder_support.contextmenu.ContextMenuParams;
import org.chromium.components.embedder_support.contextmenu.ContextMenuPopulator;
import org.chromium.content_public.common.Referrer;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a page's context menu as item ids and runs a picked one through the tab's item delegate
 * or, to save a link, the native delegate. Private tab needs incognito support on a tab that is
 * not incognito, copy text needs non-blank link text, and save needs a native delegate and an http
 * or https link. Selection rebuilds the list, so an id not offered returns false.
 */
public class ChromeContextMenuPopulator implements ContextMenuPopulator {
    public static final int OPEN_IN_NEW_TAB = 0;
    public static final int OPEN_IN_INCOGNITO_TAB = 1;
    public static final int COPY_LINK_ADDRESS = 2;
    public static final int COPY_LINK_TEXT = 3;
    public static final int SAVE_LINK_AS = 4;
    public static final int OPEN_IMAGE_IN_NEW_TAB = 5;

    public final TabContextMenuItemDelegate mItemDelegate;
    public final Supplier mShareDelegateSupplier;
    public final int mMode;
    public final Context mContext;
    public final ContextMenuParams mParams;
    public final ContextMenuNativeDelegate mNativeDelegate;

    public ChromeContextMenuPopulator(TabContextMenuItemDelegate itemDelegate, Supplier shareDelegateSupplier,
            int mode, Context context, ContextMenuParams params, ContextMenuNativeDelegate nativeDelegate) {
        mItemDelegate = itemDelegate;
        mShareDelegateSupplier = shareDelegateSupplier;
        mMode = mode;
        mContext = context;
        mParams = params;
        mNativeDelegate = nativeDelegate;
    }

    @Override
    public List<Integer> buildContextMenu() {
        List<Integer> items = new ArrayList<>();
        if (mParams.isAnchor()) {
            items.add(OPEN_IN_NEW_TAB);
            if (mItemDelegate.isIncognitoSupported() && !mItemDelegate.isIncognito()) {
                items.add(OPEN_IN_INCOGNITO_TAB);
            }
            items.add(COPY_LINK_ADDRESS);
            if (mParams.getLinkText() != null && !mParams.getLinkText().trim().isEmpty()) {
                items.add(COPY_LINK_TEXT);
            }
            String scheme = mParams.getLinkUrl().getScheme();
            if (mNativeDelegate != null && ("http".equals(scheme) || "https".equals(scheme))) {
                items.add(SAVE_LINK_AS);
            }
        }
        if (mParams.isImage()) {
            items.add(OPEN_IMAGE_IN_NEW_TAB);
        }
        return items;
    }

    @Override
    public boolean onItemSelected(int itemId) {
        if (!buildContextMenu().contains(itemId)) return false;
        String link = mParams.isAnchor() ? mParams.getLinkUrl().getSpec() : null;
        Referrer referrer = new Referrer(mParams.getPageUrl() == null ? "" : mParams.getPageUrl().getSpec(), 0);
        switch (itemId) {
            case OPEN_IN_NEW_TAB:
                mItemDelegate.onOpenInNewTab(link, referrer);
                return true;
            case OPEN_IN_INCOGNITO_TAB:
                mItemDelegate.onOpenInNewIncognitoTab(link);
                return true;
            case COPY_LINK_ADDRESS:
                mItemDelegate.onSaveToClipboard(link);
                return true;
            case COPY_LINK_TEXT:
                mItemDelegate.onSaveToClipboard(mParams.getLinkText());
                return true;
            case SAVE_LINK_AS:
                mNativeDelegate.startDownload(true);
                return true;
            case OPEN_IMAGE_IN_NEW_TAB:
                mItemDelegate.onOpenInNewTab(mParams.getSrcUrl().getSpec(), referrer);
                return true;
            default:
                return false;
        }
    }
}
