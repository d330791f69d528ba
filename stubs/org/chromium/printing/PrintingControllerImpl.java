// Stand-in for the Chromium engine's org.chromium.printing.PrintingControllerImpl: asks the page to
// print and, when it agrees, hands the document to the platform's print manager. The new engine's
// browser reaches the one controller through getInstance and skips printing while it is busy.
package org.chromium.printing;

public class PrintingControllerImpl implements PrintingController {
    private static PrintingControllerImpl sInstance;

    private final PrintDocumentAdapterWrapper mPrintDocumentAdapterWrapper;

    /** True while a page is being handed to the print manager. */
    public boolean mIsBusy;

    private PrintingControllerImpl(PrintDocumentAdapterWrapper wrapper, String errorText) {
        mPrintDocumentAdapterWrapper = wrapper;
        wrapper.setErrorText(errorText);
    }

    public static PrintingController create(PrintDocumentAdapterWrapper wrapper, String errorText) {
        return new PrintingControllerImpl(wrapper, errorText);
    }

    public static PrintingControllerImpl getInstance() {
        if (sInstance == null) {
            sInstance = new PrintingControllerImpl(new PrintDocumentAdapterWrapper(), "Printing failed");
        }
        return sInstance;
    }

    @Override
    public void startPrint(Printable printable, PrintManagerDelegate printManager) {
        mIsBusy = true;
        try {
            if (printable.print()) {
                printManager.print(printable.getTitle(), mPrintDocumentAdapterWrapper);
            }
        } finally {
            mIsBusy = false;
        }
    }
}
