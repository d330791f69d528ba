package com.amazon.slate.preferences.cloud;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;

import com.amazon.slate.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.chromium.base.VisibleForTesting;
import org.chromium.chrome.browser.preferences.ChromeSwitchPreference;

/**
 * A {@link ChromeSwitchPreference} which contains the logic for disabling Silk's cloud features.
 */
public class CloudFeaturesSwitchPreference extends ChromeSwitchPreference {
    private AlertDialog mAlertDialog;
    /**
     * Being a set, a listener registered twice is held once. Iterating a synchronized set still
     * needs the set's own lock, as the loops below take.
     */
    private Set<CloudFeaturesChangeListener> mListeners =
            Collections.synchronizedSet(new HashSet<CloudFeaturesChangeListener>());

    /**
     * Implementation of {@link OnPreferenceChangeListener} which enforces the mode of the new
     * preference value. Enabling applies the new value directly and notifies the registered
     * listeners. Disabling shows a confirmation dialog and only persists the new value once the
     * user confirms it.
     */
    private final OnPreferenceChangeListener mDialogChangeListener = new OnPreferenceChangeListener() {
        // Returning true lets the preference store the new value. Returning false rejects it, so
        // the switch stays on until the dialog confirms.
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // When the cloud features are enabled ({@code newValue} is true) notify the listeners
            // directly without a confirmation dialog. When disabling the cloud features, persist
            // the change only once the user confirms it in the dialog.
            if ((boolean) newValue) {
                // The lock is held so registration or removal cannot change the set during the
                // loop.
                synchronized (mListeners) {
                    for (CloudFeaturesChangeListener listener : mListeners) {
                        listener.onEnable();
                    }
                }
                return true;
            } else {
                // newValue is always false on this branch.
                showAlertDialog(preference.getContext(), (Boolean)newValue);
                return false;
            }
        }
    };

    /**
     * Constructor for inflating a CloudFeaturesSwitchPreference from an XML.
     *
     * @param context The Context this is associated with.
     * @param attrs The attributes of the XML tag that is inflating the preference.
     */
    public CloudFeaturesSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreferenceChangeListener(mDialogChangeListener);
    }

    private void showAlertDialog(final Context context, final Boolean newValue) {
        AlertDialog.Builder dialogBuilder =
                new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        dialogBuilder.setTitle(R.string.prefs_cloud_features_dialog_title)
                .setMessage(R.string.prefs_cloud_features_dialog_msg);

        dialogBuilder.setPositiveButton(R.string.prefs_cloud_features_dialog_ok_button,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // The change listener returned false, so persisting, updating the switch and
                // refreshing the view must all be done by hand here.
                CloudFeaturesSwitchPreference.this.persistBoolean(newValue);
                CloudFeaturesSwitchPreference.this.setChecked(newValue);
                CloudFeaturesSwitchPreference.this.notifyChanged();
                dialog.dismiss();
                // Listeners learn of disabling only after the user confirms. Cancelling notifies
                // no one and leaves the switch on.
                synchronized (mListeners) {
                    for (CloudFeaturesChangeListener listener : mListeners) {
                        listener.onDisable();
                    }
                }
            }
        });

        dialogBuilder.setNegativeButton(R.string.prefs_cloud_features_dialog_cancel_button,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.cancel();
            }
        });

        // Each disable attempt builds a new dialog, and only the latest one is kept for
        // getDialog().
        mAlertDialog = dialogBuilder.create();
        mAlertDialog.show();
    }

    /**
     * Adds a user-defined listener that executes the {@link CloudFeaturesChangeListener}
     * callbacks when a FireOS cloud feature has been enabled and whenever one has been
     * explicitly disabled.
     */
    public void registerListener(CloudFeaturesChangeListener listener) {
        // Registering a listener that is already present has no effect.
        mListeners.add(listener);
    }

    /** Removes a previously registered listener */
    public synchronized void removeListener(CloudFeaturesChangeListener listener) {
        mListeners.remove(listener);
    }

    /** Removes all the registered listeners */
    @VisibleForTesting
    public void removeAllListeneres() {
        mListeners.clear();
    }

    /** Returns the recently created AlertDialog with the confirmation prompt */
    @VisibleForTesting
    public AlertDialog getDialog() {
        return mAlertDialog;
    }
}
