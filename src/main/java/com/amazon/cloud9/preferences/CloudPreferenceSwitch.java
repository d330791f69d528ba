/*
 * Switch for the cloud tools whose summary reads the same use_cloud9_proxy flag as
 * CloudPreference. Turning the switch on is accepted at once. Turning it off is held back until
 * the user answers a dialog, whose buttons either save the new value or redraw the switch in its
 * stored state.
 */
package com.amazon.cloud9.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.amazon.cloud9.R;
import com.amazon.cloud9.data.Managers;
import com.amazon.cloud9.widgets.AlertDialog;
import com.amazon.cloud9.widgets.WidgetFactory;

/**
 * Switch for the cloud tools; turning it off asks for confirmation first.
 */
public class CloudPreferenceSwitch extends SwitchPreferenceSetting {

    private static final String USE_CLOUD_PROXY_PREF_KEY = "use_cloud9_proxy";
    private static final PreferencesManager manager = Managers.getPreferencesManager();
    /**
     * Registered in the constructor so that every change passes through the confirmation check.
     */
    private final Listener listener = new Listener();

    public CloudPreferenceSwitch(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOnPreferenceChangeListener(listener);
    }

    @Override
    public CharSequence getSummary() {
        // A missing flag counts as on.
        final boolean useCloudProxy = manager.getBoolean(Preference.getEnum(USE_CLOUD_PROXY_PREF_KEY), true);
        final String summaryName = useCloudProxy ? getContext().getResources().getString(R.string.pref_cloud_tools_on)
            : getContext().getResources().getString(R.string.pref_cloud_tools_off);

        return PreferenceSummaryFormatter.getFormattedSummary(getContext(), R.string.pref_cloud_tools_summary,
                summaryName);
    }

    private class Listener implements android.preference.Preference.OnPreferenceChangeListener {

        @Override
        public boolean onPreferenceChange(final android.preference.Preference preference, final Object newValue) {

            // Returning true lets Android store and show the new value straight away.
            if ((Boolean) newValue) {
                return  true;
            } else {
                final Context context = getContext();
                final Resources resources = context.getResources();

                final AlertDialog alertDialog = WidgetFactory.getWidgetFactory().createAlertDialog(context);
                alertDialog.setAutomaticDismissalEnabled(false);

                // Generate alert dialog
                final android.app.AlertDialog dialog = alertDialog.asAndroidAlertDialog();
                dialog.setTitle(resources.getString(R.string.pref_cloud_disable_cloud_proxy_title));
                dialog.setMessage(resources.getString(R.string.pref_cloud_diable_dialog_message));
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.ok),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // The original change was rejected, so the value must be saved and the
                            // switch unchecked by hand; notifyChanged then redraws the row.
                            CloudPreferenceSwitch.this.persistBoolean((Boolean) newValue);
                            CloudPreferenceSwitch.this.setChecked((Boolean) newValue);
                            CloudPreferenceSwitch.this.notifyChanged();
                            dialog.dismiss();
                        }
                    });
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // Nothing was saved, so notifyChanged only redraws the row to show the
                            // stored state, which is still on.
                            CloudPreferenceSwitch.this.notifyChanged();
                            dialog.cancel();
                        }
                    });
                dialog.show();
                // Returning false tells Android to drop this change, so nothing is stored or shown
                // until a dialog button decides.
                return false;
            }
        }

    }
}
