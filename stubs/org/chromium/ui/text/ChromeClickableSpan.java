// Stand-in for the Chromium engine's org.chromium.ui.text.ChromeClickableSpan (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.ui.text;

public class ChromeClickableSpan extends android.text.style.ClickableSpan {
    public ChromeClickableSpan() {}
    public ChromeClickableSpan(android.content.Context a0, org.chromium.base.Callback a1) {}
}
