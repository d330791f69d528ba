/*
 * Click listener that loads the native new tab page into the activity's current tab as a link
 * transition. It does nothing when the activity has no current tab.
 */
package com.amazon.slate;

import android.view.View;

import org.chromium.chrome.browser.tab.Tab;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.ui.base.PageTransition;

public final class SlateActivity$3 implements View.OnClickListener {
    public final SlateActivity activity;

    public SlateActivity$3(SlateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Tab activityTab = this.activity.getActivityTab();
        if (activityTab != null) {
            activityTab.loadUrl(new LoadUrlParams("chrome-native://newtab/", PageTransition.LINK));
        }
    }
}
