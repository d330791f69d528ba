// Stand-in for the Chromium engine's org.chromium.components.embedder_support.contextmenu.ContextMenuParams: what
// was long-pressed on a page (the page, a link with its text, an image), as the engine reports it.
package org.chromium.components.embedder_support.contextmenu;

import org.chromium.url.GURL;

public class ContextMenuParams {
    public final GURL mPageUrl;
    public final GURL mLinkUrl;
    public final String mLinkText;
    public final GURL mSrcUrl;
    public final boolean mIsImage;

    public ContextMenuParams(GURL pageUrl, GURL linkUrl, String linkText, GURL srcUrl, boolean isImage) {
        mPageUrl = pageUrl;
        mLinkUrl = linkUrl;
        mLinkText = linkText;
        mSrcUrl = srcUrl;
        mIsImage = isImage;
    }

    public GURL getPageUrl() { return mPageUrl; }
    public GURL getLinkUrl() { return mLinkUrl; }
    public String getLinkText() { return mLinkText; }
    public GURL getSrcUrl() { return mSrcUrl; }
    public boolean isImage() { return mIsImage; }
    public boolean isAnchor() { return mLinkUrl != null && !mLinkUrl.isEmpty(); }
}
