/*
 * Adapts the platform's Amazon alert dialog to the AlertDialog interface; asAndroidAlertDialog
 * hands back this same object, not a wrapper.
 */
package com.amazon.cloud9.widgets;

import amazon.dialog.AmazonAlertDialog;

import android.content.Context;

public class EACAlertDialog extends AmazonAlertDialog implements AlertDialog {
    protected EACAlertDialog(Context context) {
        super(context);
    }

    @Override
    public android.app.AlertDialog asAndroidAlertDialog() {
        return this;
    }
}
