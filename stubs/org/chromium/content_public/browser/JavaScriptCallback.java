// Stand-in for the Chromium engine's org.chromium.content_public.browser.JavaScriptCallback.
package org.chromium.content_public.browser;

public interface JavaScriptCallback {
    void handleJavaScriptResult(String jsonResult);
}
