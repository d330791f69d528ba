/*
 * Forwards a click on a row of the alert's list to the params' listener, along with the
 * controller's dialog interface.
 */
package amazon.fluid.app;

import android.view.View;
import android.widget.AdapterView;

/**
 * Tells the alert's listener which item was chosen.
 */
public final class AlertController$AlertParams$3 implements AdapterView.OnItemClickListener {
    public final AlertController$AlertParams mParams;
    public final AlertController mController;

    public AlertController$AlertParams$3(AlertController$AlertParams params, AlertController controller) {
        mParams = params;
        mController = controller;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener gets the row's position, not its id, and must be set before any row is
        // clicked, or this throws a NullPointerException.
        mParams.mOnClickListener.onClick(mController.mDialogInterface, position);
    }
}
