// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.UrlBarApi26 (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.omnibox;

public class UrlBarApi26 extends android.widget.EditText {
    public UrlBarApi26(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTextChangedListener(java.lang.Object a0) {}
    public void removeTextChangedListener(java.lang.Object a0) {}
    public java.lang.Object getFontVariationSettingsManager() {return null;}
}
