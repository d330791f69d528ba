// Stand-in for the Chromium engine's ContextMenuNativeDelegateImpl: the engine side of one page's context menu,
// which downloads the long-pressed link or image for the page's profile (J.DownloadsBridgeNatives.startDownload).
package org.chromium.chrome.browser.contextmenu;

import org.chromium.components.embedder_support.contextmenu.ContextMenuNativeDelegate;
import org.chromium.components.embedder_support.contextmenu.ContextMenuParams;
import org.chromium.content_public.browser.WebContents;

public class ContextMenuNativeDelegateImpl implements ContextMenuNativeDelegate {
    public final WebContents mWebContents;
    public final ContextMenuParams mParams;

    public ContextMenuNativeDelegateImpl(WebContents webContents, ContextMenuParams params) {
        mWebContents = webContents;
        mParams = params;
    }

    @Override
    public void startDownload(boolean isLink) {
        String url = (isLink ? mParams.getLinkUrl() : mParams.getSrcUrl()).getSpec();
        J.DownloadsBridgeNatives.startDownload(url, mWebContents.isIncognito());
    }
}
