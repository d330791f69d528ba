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

    /** The close button ends the custom tab. */
    @Override
    public void onNativeLibraryReady() {
        super.onNativeLibraryReady();
        android.view.View close = findViewById(org.chromium.chrome.R.id.close_button);
        if (close != null) {
            close.setOnClickListener(v -> {
                android.app.Activity activity = org.chromium.base.ContextUtils.activityFromContext(getContext());
                if (activity != null) activity.finish();
            });
        }
    }
}
