// Stand-in for the Chromium engine's org.chromium.chrome.browser.tab.TabHidingType: the @IntDef of why a tab
// was hidden.
package org.chromium.chrome.browser.tab;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TabHidingType {
    int CHANGED_TABS = 0;
    int ACTIVITY_HIDDEN = 1;
    int REPARENTED = 2;
}
