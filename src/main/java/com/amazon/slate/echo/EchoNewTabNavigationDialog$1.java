/*
 * Negative-button handler that records the dialog outcome by passing ordinal(1) and 3 to the
 * NewTabNavigationDialog linear histogram. It does not navigate.
 */
package com.amazon.slate.echo;

import amazon.fluid.widget.AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility;

import android.content.DialogInterface;

import org.chromium.base.metrics.RecordHistogram;

public final class EchoNewTabNavigationDialog$1 implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        RecordHistogram.recordExactLinearHistogram(AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility.ordinal(1), 3, "NewTabNavigationDialog");
    }
}
