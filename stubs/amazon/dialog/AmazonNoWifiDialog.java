/*
 * Stand-in for the device dialog toolkit: the dialog that tells there is no network connection.
 */
package amazon.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AmazonNoWifiDialog extends AlertDialog {

    public AmazonNoWifiDialog(final Context context) {
        super(context);
        setMessage("No network connection. Connect to a network and try again.");
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok),
                (DialogInterface.OnClickListener) null);
    }
}
