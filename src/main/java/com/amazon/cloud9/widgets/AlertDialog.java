package com.amazon.cloud9.widgets;

import android.content.DialogInterface;

/**
 * Platform-neutral dialog handle. asAndroidAlertDialog exposes the framework dialog for calls this
 * interface does not cover.
 */
public interface AlertDialog extends DialogInterface {
    /**
     * @return the underlying {@link android.app.AlertDialog}.
     */
    android.app.AlertDialog asAndroidAlertDialog();

    /**
     * Sets whether to allow this dialog to manage its own buttons
     * @param enabled whether to allow this dialog to manage its own buttons
     */
    void setAutomaticDismissalEnabled(boolean enabled);
}
