// Stand-in for the Chromium engine's org.chromium.chrome.browser.printing.TabPrinter (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.printing;

public class TabPrinter implements org.chromium.printing.Printable {
    public TabPrinter() {}
    public TabPrinter(org.chromium.chrome.browser.tab.Tab a0) {}
    @Override
    public String getTitle() {return null;}
    @Override
    public boolean print() {return false;}
}
