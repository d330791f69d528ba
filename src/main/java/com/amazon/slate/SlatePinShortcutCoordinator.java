/*
 * Add-to-homescreen coordinator whose only change is to build a SlatePinShortcutDialogView in
 * place of the default dialog view. That view receives the activity context, modal dialog manager
 * and web contents held by the parent, plus the mediator passed to initView.
 */
package com.amazon.slate;

import android.content.Context;

import org.chromium.components.webapps.AddToHomescreenCoordinator;
import org.chromium.components.webapps.AddToHomescreenDialogView;
import org.chromium.components.webapps.AddToHomescreenMediator;
import org.chromium.content_public.browser.WebContents;
import org.chromium.ui.base.WindowAndroid;
import org.chromium.ui.modaldialog.ModalDialogManager;

public final class SlatePinShortcutCoordinator extends AddToHomescreenCoordinator {
    public SlatePinShortcutCoordinator(WebContents webContents, Context context, WindowAndroid windowAndroid, ModalDialogManager modalDialogManager) {
        super(webContents, context, windowAndroid, modalDialogManager);
    }

    /**
     * The parent calls this to create its view, so every dialog from this coordinator uses the pin
     * shortcut layout and behaviour.
     */
    @Override
    public final AddToHomescreenDialogView initView(AddToHomescreenMediator addToHomescreenMediator) {
        return new SlatePinShortcutDialogView(this.mActivityContext, this.mModalDialogManager, addToHomescreenMediator, this.mWebContents);
    }
}
