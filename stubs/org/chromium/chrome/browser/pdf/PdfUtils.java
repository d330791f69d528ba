// Stand-in for the Chromium engine's org.chromium.chrome.browser.pdf.PdfUtils (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.pdf;

public class PdfUtils {
    public static java.lang.Object getPdfInfo(java.lang.Object a0) {return null;}
}
