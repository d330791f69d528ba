// Stand-in for the Chromium engine's org.chromium.printing.PrintingControllerImpl (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.printing;

public class PrintingControllerImpl {
    public static org.chromium.printing.PrintingControllerImpl getInstance() {return null;}
    public void startPrint(java.lang.Object a0, java.lang.Object a1) {}
    public boolean mIsBusy;
}
