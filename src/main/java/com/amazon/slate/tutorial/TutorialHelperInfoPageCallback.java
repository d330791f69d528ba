/*
 * Wraps a Context and a page name in a Callback<View>. On each result it opens that named info
 * page through CustomTabActivity.showInfoPage and ignores the view it is given.
 */
package com.amazon.slate.tutorial;

import android.content.Context;
import android.view.View;

import org.chromium.base.Callback;
import org.chromium.chrome.browser.customtabs.CustomTabActivity;

public final class TutorialHelperInfoPageCallback implements Callback<View> {
    private final String pageName;
    private final Context context;

    public TutorialHelperInfoPageCallback(Context context, String pageName) {
        this.context = context;
        this.pageName = pageName;
    }

    @Override
    public final void onResult(View view) {
        CustomTabActivity.showInfoPage(context, pageName);
    }
}
