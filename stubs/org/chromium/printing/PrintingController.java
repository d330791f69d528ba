// Stand-in for the Chromium engine's org.chromium.printing.PrintingController: runs one print job.
package org.chromium.printing;

public interface PrintingController {
    void startPrint(Printable printable, PrintManagerDelegate printManager);
}
