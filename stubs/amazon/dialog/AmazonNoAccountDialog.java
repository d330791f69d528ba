/*
 * Stand-in for the device dialog toolkit: the dialog that tells the device has no registered
 * account.
 */
package amazon.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AmazonNoAccountDialog extends AlertDialog {

    public AmazonNoAccountDialog(final Context context) {
        super(context);
        setMessage("This device is not registered. Register it in the device settings to use this feature.");
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok),
                (DialogInterface.OnClickListener) null);
    }
}
