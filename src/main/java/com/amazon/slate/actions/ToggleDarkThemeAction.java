/*
 * Records how the theme toggle was reached, then writes the chosen theme as an int under the
 * "ui_theme_setting" shared preference; this action does not apply the theme itself.
 */
package com.amazon.slate.actions;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.metrics.MetricReporter;

import gen.base_module.R;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.base.shared_preferences.SharedPreferencesManager;

/** An implementation of {@link BaseSlateAction} which when triggered toggles dark/light theme. */
public final class ToggleDarkThemeAction extends ChromeActivityBasedSlateAction {
    public final MetricReporter mMetricReporter;
    public final boolean mUseDarkTheme;

    public ToggleDarkThemeAction(SlateActivity activity, boolean useDarkTheme,
            SlateActionSource source) {
        super(activity);
        mUseDarkTheme = useDarkTheme;
        mMetricReporter = MetricReporter.withPrefixes(
                source.mText);
    }

    @Override
    public void runImpl() {
        DrawerLayout drawerLayout = (DrawerLayout) mActivity.findViewById(R.id.drawer_layout);
        // The histogram is recorded only when the activity has a drawer layout.
        if (drawerLayout != null) {
            // User is in drawer and toggling the theme. Log how they got here.
            String key = mUseDarkTheme ? "DarkModeUx.UseDarkTheme" : "DarkModeUx.UseLightTheme";
            // An open drawer on the END side counts as the right panel. For example, a dark-theme
            // toggle with the end drawer open records "DarkModeUx.UseDarkTheme.RightPanel", and
            // with it closed records "DarkModeUx.UseDarkTheme.LeftPanel".
            key += drawerLayout.isDrawerOpen(GravityCompat.END)
                    ? ".RightPanel"
                    : ".LeftPanel";
            RecordHistogram.recordCount100Histogram(1, key);
        }

        mMetricReporter.emitMetric(1, "darkLightThemeToggleClicked");
        SharedPreferencesManager.writeIntUnchecked(
                getTargetTheme(),
                "ui_theme_setting");
    }

    private int getTargetTheme() {
        // Dark maps to 2 and light to 1.
        return mUseDarkTheme ? 2
                : 1;
    }
}
