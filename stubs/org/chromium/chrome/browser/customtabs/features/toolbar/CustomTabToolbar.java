// Stand-in for the Chromium engine's org.chromium.chrome.browser.customtabs.features.toolbar.CustomTabToolbar:
// a custom tab's toolbar: its close button ends the custom tab, its title shows the page.
package org.chromium.chrome.browser.customtabs.features.toolbar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.chromium.base.ContextUtils;
import org.chromium.chrome.browser.toolbar.top.ToolbarLayout;

public class CustomTabToolbar extends ToolbarLayout {
    public CustomTabToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNativeLibraryReady() {
        super.onNativeLibraryReady();
        View close = findViewById(org.chromium.chrome.R.id.close_button);
        if (close != null) {
            close.setOnClickListener(v -> {
                Activity activity = ContextUtils.activityFromContext(getContext());
                if (activity != null) activity.finish();
            });
        }
    }
}
