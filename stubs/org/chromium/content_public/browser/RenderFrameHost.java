// Stand-in for the Chromium engine's org.chromium.content_public.browser.RenderFrameHost: a page's frame. No
// renderer is rebuilt, so no frame is live and no script runs.
package org.chromium.content_public.browser;

public class RenderFrameHost {
    public boolean isRenderFrameLive() {
        return false;
    }

    public void executeJavaScriptInIsolatedWorld(String script, JavaScriptCallback callback) {}
}
