// Stand-in for the Chromium engine's org.chromium.content_public.browser.WebContents: a page and its
// navigation history (held plainly by WebContentsImpl; pages are not rendered).
package org.chromium.content_public.browser;

import org.chromium.url.GURL;

public interface WebContents {
    GURL getVisibleUrl();

    GURL getLastCommittedUrl();

    String getTitle();

    RenderFrameHost getMainFrame();

    NavigationController getNavigationController();

    boolean isLoading();

    boolean isDestroyed();

    boolean isIncognito();

    void stop();

    void destroy();
}
