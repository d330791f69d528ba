// Stand-in for the Chromium engine's org.chromium.printing.PrintManagerDelegate: the platform's print
// manager as the engine's printing sees it.
package org.chromium.printing;

import android.print.PrintDocumentAdapter;

public interface PrintManagerDelegate {
    void print(String printJobName, PrintDocumentAdapter documentAdapter);
}
