package amazon.fluid.app;

import android.view.View;

/**
 * Handles the alert's buttons: a click closes the dialog.
 */
public final class AlertController$1 implements View.OnClickListener {
    public final AlertController mController;

    public AlertController$1(AlertController controller) {
        mController = controller;
    }

    @Override
    public final void onClick(View view) {
        mController.mDialogInterface.dismiss();
    }
}
