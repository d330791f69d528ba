// Stand-in for the Chromium engine's org.chromium.components.browser_ui.widget.RoundedIconGenerator (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.components.browser_ui.widget;

public class RoundedIconGenerator {
    public void setBackgroundColor(int a0) {}
    public java.lang.String generateIconForUrl(java.lang.Object a0, boolean a1) {return null;}
    public RoundedIconGenerator() {}
    public RoundedIconGenerator(int a0, int a1, int a2, int a3, int a4) {}
}
