// Stand-in for the Chromium engine's org.chromium.chrome.browser.pdf.PdfUtils: PDF pages are native pages of the
// engine's PDF viewer, which is not rebuilt, so no native page carries PDF info.
package org.chromium.chrome.browser.pdf;

public class PdfUtils {
    public static PdfInfo getPdfInfo(Object nativePage) {
        return null;
    }
}
