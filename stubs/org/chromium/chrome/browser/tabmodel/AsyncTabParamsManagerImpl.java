// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.AsyncTabParamsManagerImpl: params
// of tabs handed between activities, by tab id.
package org.chromium.chrome.browser.tabmodel;

import java.util.HashMap;

public class AsyncTabParamsManagerImpl {
    public final HashMap<Integer, Object> mAsyncTabParams = new HashMap<>();

    public void add(int tabId, Object params) {
        mAsyncTabParams.put(tabId, params);
    }

    public boolean hasParamsForTabId(int tabId) {
        return mAsyncTabParams.containsKey(tabId);
    }

    public Object remove(int tabId) {
        return mAsyncTabParams.remove(tabId);
    }
}
