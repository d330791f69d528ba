// Stand-in for the Chromium engine's org.chromium.chrome.browser.customtabs.features.toolbar.CustomTabToolbar: the
// custom tab's slim toolbar (its page's title and the tab's action buttons).
package org.chromium.chrome.browser.customtabs.features.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import org.chromium.chrome.browser.toolbar.top.ToolbarLayout;

public class CustomTabToolbar extends ToolbarLayout {
    public CustomTabToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
