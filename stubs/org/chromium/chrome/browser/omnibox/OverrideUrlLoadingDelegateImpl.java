// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.OverrideUrlLoadingDelegateImpl: takes
// over no navigation.
package org.chromium.chrome.browser.omnibox;

import org.chromium.content_public.browser.LoadUrlParams;

public class OverrideUrlLoadingDelegateImpl implements OverrideUrlLoadingDelegate {
    @Override
    public boolean willHandleLoadUrlWithPostData(LoadUrlParams params, boolean isIncognito) {
        return false;
    }
}
