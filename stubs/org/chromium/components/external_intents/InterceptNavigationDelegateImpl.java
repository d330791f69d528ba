// Stand-in for the Chromium engine's org.chromium.components.external_intents.InterceptNavigationDelegateImpl:
// decides whether a navigation leaves the browser for another app (none do here: every navigation stays).
package org.chromium.components.external_intents;

import org.chromium.base.Callback;
import org.chromium.content_public.browser.NavigationHandle;
import org.chromium.url.GURL;

public class InterceptNavigationDelegateImpl {
    public void shouldIgnoreNavigation(NavigationHandle navigationHandle, GURL escapedUrl, boolean hasUserGesture,
            boolean isFormSubmit, boolean isRendererInitiated, Callback<Boolean> resultCallback) {
        resultCallback.onResult(false);
    }
}
