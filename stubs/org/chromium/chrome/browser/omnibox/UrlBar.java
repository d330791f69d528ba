// Stand-in for the older Chromium engine's org.chromium.chrome.browser.omnibox.UrlBar: the omnibox's edit field
// under its older name (the newer engine's UrlBarApi26).
package org.chromium.chrome.browser.omnibox;

import android.content.Context;
import android.util.AttributeSet;

public class UrlBar extends UrlBarApi26 {
    public UrlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
