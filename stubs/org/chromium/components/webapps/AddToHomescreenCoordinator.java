// Stand-in for the Chromium engine's org.chromium.components.webapps.AddToHomescreenCoordinator (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.components.webapps;

public class AddToHomescreenCoordinator {
    public AddToHomescreenCoordinator() {}
    public void showForAppMenu(int a0) {}
    public android.content.Context mActivityContext;
    public org.chromium.ui.modaldialog.ModalDialogManager mModalDialogManager;
    public org.chromium.content_public.browser.WebContents mWebContents;
    public AddToHomescreenCoordinator(org.chromium.content_public.browser.WebContents a0, android.content.Context a1, org.chromium.ui.base.WindowAndroid a2, org.chromium.ui.modaldialog.ModalDialogManager a3) {this.mWebContents = a0; this.mActivityContext = a1; this.mModalDialogManager = a3;}
    public org.chromium.components.webapps.AddToHomescreenDialogView initView(org.chromium.components.webapps.AddToHomescreenMediator a0) {return null;}
}
