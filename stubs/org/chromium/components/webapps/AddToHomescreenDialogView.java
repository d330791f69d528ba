// Stand-in for the Chromium engine's org.chromium.components.webapps.AddToHomescreenDialogView: inflates the
// dialog's layout (getLayoutID), finds its title field, icon and progress views, and keeps the dialog's model,
// whose buttons come back to onClick.
package org.chromium.components.webapps;

import android.view.LayoutInflater;

import gen.base_module.R;

import org.chromium.ui.modaldialog.ModalDialogProperties;
import org.chromium.ui.modelutil.PropertyModel;

public class AddToHomescreenDialogView implements ModalDialogProperties.Controller {
    public android.view.View mParentView;
    public org.chromium.ui.modelutil.PropertyModel mDialogModel;
    public android.widget.EditText mShortcutTitleInput;
    public org.chromium.components.webapps.AddToHomescreenMediator mDelegate;
    public int mAppType;
    public org.chromium.ui.modaldialog.ModalDialogManager mModalDialogManager;
    public android.widget.ImageView mIconView;
    public android.view.View mProgressBarView;
    public java.lang.Object mAddButtonText;

    public AddToHomescreenDialogView() {}

    public AddToHomescreenDialogView(android.content.Context a0, org.chromium.ui.modaldialog.ModalDialogManager a1, org.chromium.components.webapps.AddToHomescreenMediator a2) {
        this.mModalDialogManager = a1;
        this.mDelegate = a2;
        mParentView = LayoutInflater.from(a0).inflate(getLayoutID(), null);
        mShortcutTitleInput = mParentView.findViewById(R.id.shortcut_name);
        mIconView = mParentView.findViewById(R.id.shortcut_icon);
        mProgressBarView = mParentView.findViewById(R.id.shortcut_progress);
        mAddButtonText = a0.getString(R.string.pin_add_shortcut_positive_button);
        mDialogModel = new PropertyModel();
        mDialogModel.set(ModalDialogProperties.CONTROLLER, this);
        mDialogModel.set(ModalDialogProperties.CUSTOM_VIEW, mParentView);
        mDialogModel.set(ModalDialogProperties.NEGATIVE_BUTTON_TEXT, a0.getString(R.string.cancel));
    }

    public int getLayoutID() {return 0;}
    /**
     * The button handler does nothing in this stub, whereas Chromium's dialog adds the shortcut or
     * app when the positive button is pressed.
     */
    public void onClick(int a0, org.chromium.ui.modelutil.PropertyModel a1) {}
    /**
     * setIcon, setTitle and setType do nothing here, so the views keep their inflated state,
     * whereas Chromium fills in the icon and the title field and records the app type.
     */
    public void setIcon(android.graphics.Bitmap a0, boolean a1) {}
    public void setTitle(java.lang.String a0) {}
    public void setType(int a0) {}

    @Override
    public void onClick(PropertyModel model, int buttonType) {
        onClick(buttonType, model);
    }

    @Override
    public void onDismiss(PropertyModel model, int dismissalCause) {}
}
