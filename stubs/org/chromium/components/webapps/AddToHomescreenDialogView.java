// Stand-in for the Chromium engine's org.chromium.components.webapps.AddToHomescreenDialogView (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.components.webapps;

public class AddToHomescreenDialogView {
    public AddToHomescreenDialogView() {}
    public android.view.View mParentView;
    public org.chromium.ui.modelutil.PropertyModel mDialogModel;
    public android.widget.EditText mShortcutTitleInput;
    public org.chromium.components.webapps.AddToHomescreenMediator mDelegate;
    public int mAppType;
    public org.chromium.ui.modaldialog.ModalDialogManager mModalDialogManager;
    public android.widget.ImageView mIconView;
    public android.view.View mProgressBarView;
    public java.lang.Object mAddButtonText;
    public AddToHomescreenDialogView(android.content.Context a0, org.chromium.ui.modaldialog.ModalDialogManager a1, org.chromium.components.webapps.AddToHomescreenMediator a2) {this.mModalDialogManager = a1; this.mDelegate = a2;}
    public int getLayoutID() {return 0;}
    public void onClick(int a0, org.chromium.ui.modelutil.PropertyModel a1) {}
    public void setIcon(android.graphics.Bitmap a0, boolean a1) {}
    public void setTitle(java.lang.String a0) {}
    public void setType(int a0) {}
}
