// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.status.StatusView (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.omnibox.status;

public class StatusView extends android.widget.LinearLayout {
    public StatusView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public java.lang.Object mVerboseStatusTextView;
    public java.lang.Object mSeparatorView;
    public java.lang.Object mStatusExtraSpace;
    public boolean isSearchEngineStatusIconVisible() {return false;}
}
