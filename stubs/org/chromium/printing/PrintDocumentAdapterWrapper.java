// Stand-in for the Chromium engine's org.chromium.printing.PrintDocumentAdapterWrapper: the document
// the platform's print manager lays out and writes; the engine renders none here, so a layout
// request fails with the controller's error text.
package org.chromium.printing;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;

public class PrintDocumentAdapterWrapper extends PrintDocumentAdapter {
    private String mErrorText;

    void setErrorText(String errorText) {
        mErrorText = errorText;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
            CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        callback.onLayoutFailed(mErrorText);
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
            CancellationSignal cancellationSignal, WriteResultCallback callback) {
        callback.onWriteFailed(mErrorText);
    }
}
