/*
 * Starts printing the active tab through the shared printing controller. It only does so when a
 * tab exists, the native check on the "printing.enabled" pref returns true, and the controller
 * exists and is not busy. Otherwise it returns without any message or metric.
 */
package com.amazon.slate.actions;

import J.N;

import com.amazon.slate.settings.SlatePrefServiceBridge;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.printing.TabPrinter;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.printing.PrintManagerDelegateImpl;
import org.chromium.printing.PrintingControllerImpl;

/**
 * Prints the current tab when printing is enabled and the print controller is idle.
 */
public final class PrintAction extends ChromeActivityBasedSlateAction {

    public PrintAction(ChromeActivity activity) {
        super(activity);
    }

    @Override
    public void runImpl() {
        if (mActivity.getActivityTab() != null) {
            Tab activityTab = mActivity.getActivityTab();

            PrintingControllerImpl printingController = PrintingControllerImpl.getInstance();
            // The pref check runs first, and the conditions short-circuit; a null controller, or
            // one with mIsBusy set, skips printing so a second print is not started on top of a
            // running one.
            if (N.MzIXnlkD(SlatePrefServiceBridge.getPrefService().mNativePrefServiceAndroid, "printing.enabled")
                    && printingController != null && !printingController.mIsBusy) {
                // The histogram is recorded only on the path that actually calls startPrint.
                RecordHistogram.recordCount100Histogram(
                        1, "PrintController.StartPrint");
                printingController.startPrint(
                        new TabPrinter(activityTab), new PrintManagerDelegateImpl(mActivity));
            }
        }
    }
}
