/*
 * Stand-in for the device dialog toolkit: the dialog that tells location services are off.
 */
package amazon.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AmazonNoLBSDialog extends AlertDialog {

    public AmazonNoLBSDialog(final Context context) {
        super(context);
        setMessage("Location services are off. Turn them on in the device settings to share your location.");
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok),
                (DialogInterface.OnClickListener) null);
    }
}
