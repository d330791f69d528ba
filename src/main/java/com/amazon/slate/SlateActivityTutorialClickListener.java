/*
 * Click handler for the collections first-run tutorial's positive button. It tells the activity
 * the tab switcher was clicked, then records a true sample in the positive-button histogram.
 */
package com.amazon.slate;

import android.view.View;

import java.lang.ref.WeakReference;

import org.chromium.base.metrics.RecordHistogram;

public final class SlateActivityTutorialClickListener implements View.OnClickListener {
    public final SlateActivity activity;

    public SlateActivityTutorialClickListener(SlateActivity slateActivity) {
        this.activity = slateActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        WeakReference weakReference = SlateActivity.sLastStartedInstance;
        this.activity.onTabSwitcherClicked();
        RecordHistogram.recordBooleanHistogram("Collections.FirstRunTutorial.PositiveButton.Clicked", true);
    }
}
