// Stand-in for the Chromium engine's org.chromium.ui.text.SpanApplier (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.ui.text;

public class SpanApplier {
    public static android.text.SpannableString applySpans(java.lang.String a0, java.lang.Object a1, java.lang.Object a2) {return null;}
    public static java.lang.CharSequence applySpans(java.lang.Object a0, java.lang.Object a1) {return null;}
}
