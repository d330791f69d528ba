package com.amazon.slate.browser.startpage.bookmarks;

import android.app.Activity;

/** Holds an activity together with a kind. */
class ImportOnboardingControllerActivityHolder {
    public final Activity activity;
    final int kind;

    /**
     * Both the activity and the kind are fixed at construction.
     */
    ImportOnboardingControllerActivityHolder(Activity activity, int i) {
        kind = i;
        this.activity = activity;
    }
}
