/*
 * Stand-in for the device dialog toolkit's factory of the dialogs that tell about the device's
 * state.
 */
package amazon.util;

import android.app.Dialog;
import android.content.Context;

import amazon.dialog.AmazonNoWifiDialog;

public class SmartAmazonDialogFactory {

    /**
     * The dialog that tells there is no network connection.
     */
    public Dialog createNoNetworkConnectionDialog(final Context context) {
        return new AmazonNoWifiDialog(context);
    }
}
