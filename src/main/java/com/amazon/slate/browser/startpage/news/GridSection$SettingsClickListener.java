package com.amazon.slate.browser.startpage.news;

import android.view.View;

public final class GridSection$SettingsClickListener implements View.OnClickListener {
    public final GridSection section;
    public final MSNGridDelegate$$ExternalSyntheticLambda1 action;

    public GridSection$SettingsClickListener(GridSection section, MSNGridDelegate$$ExternalSyntheticLambda1 action) {
        this.section = section;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        GridSection gridSection = this.section;
        // Counts the click before running the action.
        gridSection.mMetricReporter.emitMetric(1, "SettingsClicked");
        action.run();
    }
}
