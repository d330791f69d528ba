// Stand-in for the Chromium engine's org.chromium.printing.PrintManagerDelegateImpl: hands a job to
// the platform's print manager.
package org.chromium.printing;

import android.content.Context;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;

public class PrintManagerDelegateImpl implements PrintManagerDelegate {
    private final PrintManager mPrintManager;

    public PrintManagerDelegateImpl(Context context) {
        mPrintManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
    }

    @Override
    public void print(String printJobName, PrintDocumentAdapter documentAdapter) {
        mPrintManager.print(printJobName, documentAdapter, null);
    }
}
