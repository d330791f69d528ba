// Stand-in for the older Chromium engine's org.chromium.components.dom_distiller.content.DistillablePageUtils:
// asks the engine's page distiller whether a page can be shown simplified. The distiller is not rebuilt, so no
// page can.
package org.chromium.components.dom_distiller.content;

import org.chromium.content_public.browser.WebContents;

public class DistillablePageUtils {
    /** Told whether the page can be distilled. */
    public interface PageDistillableCallback {
        void onIsPageDistillableResult(boolean isDistillable);
    }

    public static void isPageDistillable(WebContents webContents, boolean isMobileOptimized,
            PageDistillableCallback callback) {
        callback.onIsPageDistillableResult(false);
    }
}
