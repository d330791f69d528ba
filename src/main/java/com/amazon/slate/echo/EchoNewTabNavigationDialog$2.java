/*
 * Positive-button handler that loads the dialog's url argument in the activity's current tab as a
 * link transition. It then records ordinal(2) in the histogram shared by all three outcomes.
 */
package com.amazon.slate.echo;

import amazon.fluid.widget.AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility;

import android.content.DialogInterface;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.ui.base.PageTransition;

public final class EchoNewTabNavigationDialog$2 implements DialogInterface.OnClickListener {
    public final EchoNewTabNavigationDialog mNavigationDialog;

    public EchoNewTabNavigationDialog$2(EchoNewTabNavigationDialog navigationDialog) {
        this.mNavigationDialog = navigationDialog;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Requires the host activity to be a ChromeActivity with a current tab; otherwise the cast
        // or loadUrl fails before anything is recorded.
        EchoNewTabNavigationDialog echoNewTabNavigationDialog = this.mNavigationDialog;
        ((ChromeActivity) echoNewTabNavigationDialog.getActivity()).getActivityTab().loadUrl(new LoadUrlParams(echoNewTabNavigationDialog.getArguments().getString("url"), PageTransition.LINK));
        RecordHistogram.recordExactLinearHistogram(AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility.ordinal(2), 3, "NewTabNavigationDialog");
    }
}
