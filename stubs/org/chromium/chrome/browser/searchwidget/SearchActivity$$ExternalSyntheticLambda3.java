// Stand-in for the Chromium engine's org.chromium.chrome.browser.searchwidget.SearchActivity$$ExternalSyntheticLambda3:
// a supplier the location bar is given (the tab window manager); none here.
package org.chromium.chrome.browser.searchwidget;

import org.chromium.base.supplier.Supplier;

public class SearchActivity$$ExternalSyntheticLambda3 implements Supplier {
    @Override
    public Object get() {
        return null;
    }
}
