// Stand-in for the Chromium engine's org.chromium.chrome.browser.dom_distiller.DistilledPagePrefsView (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.dom_distiller;

public class DistilledPagePrefsView extends android.widget.LinearLayout {
    public DistilledPagePrefsView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public static android.view.View create(org.chromium.chrome.browser.app.ChromeActivity a0, java.lang.Object a1) {return null;}
}
