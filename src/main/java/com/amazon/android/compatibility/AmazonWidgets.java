package com.amazon.android.compatibility;

import android.app.Dialog;
import android.content.Context;

import amazon.dialog.AmazonNoWifiDialog;

/**
 * The platform's own widgets.
 */
public final class AmazonWidgets {

    private AmazonWidgets() {
    }

    /**
     * The dialog that tells there is no network connection.
     */
    public static Dialog newAmazonNoWifiDialog(final Context context) {
        return new AmazonNoWifiDialog(context);
    }
}
