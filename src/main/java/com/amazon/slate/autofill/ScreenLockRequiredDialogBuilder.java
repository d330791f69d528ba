package com.amazon.slate.autofill;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/** The builder of the autofill dialogs that ask for a screen lock; the dialogs set their own texts. */
public class ScreenLockRequiredDialogBuilder extends AlertDialog.Builder {
    public ScreenLockRequiredDialogBuilder(Activity activity) {
        super(activity);
    }
}
