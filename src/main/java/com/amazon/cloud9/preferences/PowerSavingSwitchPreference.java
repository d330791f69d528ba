/*
 * A switch preference whose checked state mirrors system settings read through
 * SystemSettingHelper, not its own stored value. Each bind and each summary request recomputes
 * that state, so it shows as on only when both the perceptive setting and head-tracking scroll are
 * enabled. A toggle writes head-tracking scroll through the helper when the perceptive setting is
 * on. Otherwise it shows a dialog that offers to open the system low-motion settings screen, and
 * it rejects the change.
 */
package com.amazon.cloud9.preferences;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import com.amazon.cloud9.R;
import com.amazon.cloud9.widgets.WidgetFactory;

/**
 * Custom preference that will persist the boolean value into shared preferences. Does not allow to
 * enable if not enabled through Settings.
 */
public class PowerSavingSwitchPreference extends SwitchPreferenceSetting {

    /**
     * Activity class inside the SETTINGS package; the dialog's positive button pairs the two into
     * an explicit component.
     */
    private static final String LOW_MOTION_SETTINGS = "com.android.settings.accessibility.LowMotionSettingsActivity";
    /** The settings package name. */
    private static final String SETTINGS = "com.android.settings";

    private final SystemSettingHelper systemSettingHelper;

    /**
     * Constructor.
     *
     * @param context The context in which the preference is used.
     * @param attrs The attributes from the preference layout.
     */
    public PowerSavingSwitchPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        systemSettingHelper = new SystemSettingHelper(context);

        setOnPreferenceChangeListener(new Listener());
    }

    /**
     * Either flag being off makes the switch read as off.
     */
    private boolean isEnabledBySystem() {
        return systemSettingHelper.isPerceptiveSettingEnabled()
            && systemSettingHelper.isHeadTrackingScrollEnabled();
    }

    @Override
    protected void onBindView(final View view) {
        final boolean enabledBySystem = isEnabledBySystem();
        // Checked is set before super binds the view, so the widget shows the current system value
        // rather than a stale persisted one.
        setChecked(enabledBySystem);
        super.onBindView(view);
    }

    @Override
    public CharSequence getSummary() {
        boolean isSettingEnabled = isEnabledBySystem();
        // Index 0 is the enabled label and index 1 the disabled one, so the labels array must keep
        // that order.
        String settingText = getContext().getResources()
                .getStringArray(R.array.pref_enable_power_saving_labels)[isSettingEnabled ? 0 : 1];
        return PreferenceSummaryFormatter.getFormattedSummary(
                getContext(),
                R.string.pref_enable_power_saving_summary,
                settingText);
    }

    private class Listener implements android.preference.Preference.OnPreferenceChangeListener {
        @Override
        public boolean onPreferenceChange(final android.preference.Preference preference, final Object value) {
            final boolean result;
            // When the perceptive setting is on, the flag is written through the helper first;
            // notifyChanged then refreshes the summary, and returning true lets the framework
            // accept the value.
            if (systemSettingHelper.isPerceptiveSettingEnabled()) {
                systemSettingHelper.setHeadTrackingScrollEnabled((Boolean) value);
                setChecked((Boolean) value);
                notifyChanged();
                result = true;
            } else {
                final Context context = getContext();
                final Resources resources = context.getResources();
                AlertDialog alertDialog = WidgetFactory.getWidgetFactory().createAlertDialog(context).asAndroidAlertDialog();
                alertDialog.setTitle(
                    getContext().getString(R.string.pref_disable_low_motion_dialog_title));
                alertDialog.setMessage(
                    getContext().getString(R.string.pref_disable_low_motion_dialog_message));
                alertDialog.setButton(
                    AlertDialog.BUTTON_POSITIVE,
                    resources.getString(R.string.pref_disable_low_motion_dialog_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            final Intent intent = new Intent();
                            intent.setComponent(new ComponentName(
                                SETTINGS,
                                LOW_MOTION_SETTINGS));
                            // Starts the activity from the preference's context; nothing is
                            // changed here, and the new state is picked up on the next bind.
                            getContext().startActivity(intent);
                        }
                });
                alertDialog.setButton(
                    AlertDialog.BUTTON_NEGATIVE,
                    resources.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // Cancel only dismisses the dialog and leaves every setting as it was.
                            dialog.cancel();
                        }
                    });
                alertDialog.show();
                // Returning false rejects the toggle, so the switch keeps its previous state.
                result = false;
            }
            return result;
        }
    }
}
