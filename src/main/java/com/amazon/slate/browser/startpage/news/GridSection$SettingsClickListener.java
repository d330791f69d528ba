/*
 * Handles clicks on the header settings button by recording a SettingsClicked metric on the
 * section's reporter, then running the supplied action.
 */
package com.amazon.slate.browser.startpage.news;

import android.view.View;

public final class GridSection$SettingsClickListener implements View.OnClickListener {
    public final GridSection section;
    public final Runnable action;

    public GridSection$SettingsClickListener(GridSection section, Runnable action) {
        this.section = section;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        GridSection gridSection = this.section;
        gridSection.mMetricReporter.emitMetric(1, "SettingsClicked");
        action.run();
    }
}
