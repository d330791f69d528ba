// Stand-in for the device UI toolkit's dialog (amazon.dialog.AmazonAlertDialog): a platform alert
// dialog whose buttons can be kept from dismissing it, so that their listeners decide.
package amazon.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.Button;

public class AmazonAlertDialog extends AlertDialog {

    private boolean automaticDismissalEnabled = true;
    private final DialogInterface.OnClickListener[] listeners = new DialogInterface.OnClickListener[3];

    protected AmazonAlertDialog(Context context) {
        super(context);
    }

    public void setAutomaticDismissalEnabled(boolean enabled) {
        automaticDismissalEnabled = enabled;
    }

    @Override
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        super.setButton(whichButton, text, listener);
        listeners[-whichButton - 1] = listener;
    }

    @Override
    public void setButton(int whichButton, CharSequence text, Message msg) {
        super.setButton(whichButton, text, msg);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!automaticDismissalEnabled) {
            for (int i = 0; i < listeners.length; i++) {
                final int which = -i - 1;
                final DialogInterface.OnClickListener listener = listeners[i];
                final Button button = getButton(which);
                if (button != null && listener != null) {
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onClick(AmazonAlertDialog.this, which);
                        }
                    });
                }
            }
        }
    }
}
