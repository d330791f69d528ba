package com.amazon.slate.preferences.datarecovery;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.design.widget.Snackbar;
import android.view.View;

import org.chromium.base.Log;
import org.chromium.base.VisibleForTesting;

/**
 * A generic, abstract implementation of {@link android.content.DialogInterface.OnClickListener} to
 * initiate a rescue operation for one of Slate's many data recovery features.
 */
public abstract class DataRecoveryClickListener implements DialogInterface.OnClickListener {

    private static final String TAG = "DataRecovery";

    /**
     * These fields are protected so subclasses can use them in resetPreferences and migrate.
     */
    protected final View mView;
    protected final SharedPreferences mPreferences;
    protected final String mMigratedKey;
    private final int mStartMsgId;
    private final int mFinishedMsgId;
    private final int mFailedMsgId;

    /**
     * Construct a generic data recovery click listener
     * @param view          current view (used as root view when displaying notification)
     * @param preferences   shared preferences where the key indicating data recovery resides
     * @param migratedKey   shared preference key
     * @param startMsgId    string resource ID of the message to display when data recovery begins
     * @param finishedMsgId string resource ID of the message to display when data recovery has
     *                      completed successfully
     * @param failedMsgId   string resource ID of the message to display when data recovery has failed
     */
    public DataRecoveryClickListener(final View view,
                                     final SharedPreferences preferences,
                                     final String migratedKey,
                                     final int startMsgId,
                                     final int finishedMsgId,
                                     final int failedMsgId) {
        mView = view;
        mPreferences = preferences;
        mMigratedKey = migratedKey;
        mStartMsgId = startMsgId;
        mFinishedMsgId = finishedMsgId;
        mFailedMsgId = failedMsgId;
    }

    /**
     * The steps run in a fixed order: start message, reset, migrate, then finished message. Any
     * exception skips the finished message and shows the failure message instead.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        try {
            Log.i(TAG, "Data recovery triggered through hidden preferences: " + mMigratedKey);
            displayNotification(mStartMsgId);
            // Reset comes before migrate, so if migrate throws, the preferences remain reset.
            resetPreferences();
            migrate();
            displayNotification(mFinishedMsgId);
        } catch (final Exception e) {
            Log.e(TAG, "Unexpected error occurred during " + mMigratedKey + " data recovery", e);
            displayNotification(mFailedMsgId);
        }
    }

    /** Resets the shared preferences associated with data recovery */
    public abstract void resetPreferences();

    /** Executes the migration */
    public abstract void migrate();

    /**
     * Displays a notification snackbar with {@code messageId} as the textual body
     * @param messageId Id of the message to display
     */
    @VisibleForTesting
    public void displayNotification(final int messageId) {
        // mView only serves to locate a parent for the snackbar, and each call shows a fresh short
        // message.
        Snackbar.make(mView, messageId, Snackbar.LENGTH_SHORT).show();
    }
}
