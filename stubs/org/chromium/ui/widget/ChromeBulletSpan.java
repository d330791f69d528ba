// Stand-in for the Chromium engine's org.chromium.ui.widget.ChromeBulletSpan (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.ui.widget;

public class ChromeBulletSpan extends android.text.style.BulletSpan {
    public ChromeBulletSpan() {}
    public ChromeBulletSpan(android.content.Context a0) {}
}
