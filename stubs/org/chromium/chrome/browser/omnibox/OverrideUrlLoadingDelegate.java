// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.OverrideUrlLoadingDelegate: may take
// over an omnibox navigation.
package org.chromium.chrome.browser.omnibox;

import org.chromium.content_public.browser.LoadUrlParams;

public interface OverrideUrlLoadingDelegate {
    boolean willHandleLoadUrlWithPostData(LoadUrlParams params, boolean isIncognito);
}
