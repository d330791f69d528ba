// Stand-in for the Chromium engine's org.chromium.content_public.browser.RenderFrameHost: a page's frame. No
// renderer is rebuilt, so no script engine runs: a frame is live only once a test playing the renderer gives
// it its page (mPage), which then answers each script run in it with that script's JSON result.
package org.chromium.content_public.browser;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Function;

public class RenderFrameHost {
    /** The page in the frame: a script's JSON result for each script; null while no page is live. */
    public Function<String, String> mPage;

    public boolean isRenderFrameLive() {
        return mPage != null;
    }

    public void executeJavaScriptInIsolatedWorld(String script, JavaScriptCallback callback) {
        if (mPage == null) return;
        String result = mPage.apply(script);
        new Handler(Looper.getMainLooper()).post(() -> callback.handleJavaScriptResult(result));
    }
}
