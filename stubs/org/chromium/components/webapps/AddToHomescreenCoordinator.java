// Stand-in for the Chromium engine's org.chromium.components.webapps.AddToHomescreenCoordinator: builds the
// add-to-homescreen dialog for the page (initView), fills in the page's title and a plain icon, and shows it.
package org.chromium.components.webapps;

import android.graphics.Bitmap;
import android.graphics.Color;

public class AddToHomescreenCoordinator {
    public android.content.Context mActivityContext;
    public org.chromium.ui.modaldialog.ModalDialogManager mModalDialogManager;
    public org.chromium.content_public.browser.WebContents mWebContents;

    public AddToHomescreenCoordinator() {}

    public AddToHomescreenCoordinator(org.chromium.content_public.browser.WebContents a0, android.content.Context a1, org.chromium.ui.base.WindowAndroid a2, org.chromium.ui.modaldialog.ModalDialogManager a3) {this.mWebContents = a0; this.mActivityContext = a1; this.mModalDialogManager = a3;}

    public void showForAppMenu(int menuItemType) {
        // The icon is a fixed 48 by 48 bitmap in one colour, and the title is the page's own,
        // whereas Chromium fetches both from the page through the engine.
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.rgb(0x23, 0x2f, 0x3e));
        AddToHomescreenDialogView view = initView(new AddToHomescreenMediator(
                mActivityContext, mWebContents.getVisibleUrl().getSpec(), icon));
        view.setType(menuItemType);
        view.setTitle(mWebContents.getTitle());
        view.setIcon(icon, false);
        mModalDialogManager.showDialog(view.mDialogModel, 0);
    }

    public org.chromium.components.webapps.AddToHomescreenDialogView initView(org.chromium.components.webapps.AddToHomescreenMediator a0) {return new AddToHomescreenDialogView(mActivityContext, mModalDialogManager, a0);}
}
