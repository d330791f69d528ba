// Stand-in for the Chromium engine's org.chromium.printing.PrintingControllerImpl: asks the page to
// print and, when it agrees, hands the document to the platform's print manager.
package org.chromium.printing;

public class PrintingControllerImpl implements PrintingController {
    private final PrintDocumentAdapterWrapper mPrintDocumentAdapterWrapper;

    private PrintingControllerImpl(PrintDocumentAdapterWrapper wrapper, String errorText) {
        mPrintDocumentAdapterWrapper = wrapper;
        wrapper.setErrorText(errorText);
    }

    public static PrintingController create(PrintDocumentAdapterWrapper wrapper, String errorText) {
        return new PrintingControllerImpl(wrapper, errorText);
    }

    @Override
    public void startPrint(Printable printable, PrintManagerDelegate printManager) {
        if (printable.print()) {
            printManager.print(printable.getTitle(), mPrintDocumentAdapterWrapper);
        }
    }
}
