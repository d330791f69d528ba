// Stand-in for the Chromium engine's org.chromium.ui.text.SpanApplier$SpanInfo (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.ui.text;

public class SpanApplier$SpanInfo {
    public SpanApplier$SpanInfo() {}
    public SpanApplier$SpanInfo(java.lang.Object a0, java.lang.String a1, java.lang.String a2) {}
    public String mStartTag;
    public String mEndTag;
    public Object mSpan;

    /** A span over the text between the two tags. */
    public SpanApplier$SpanInfo(String startTag, String endTag, Object span) {
        mStartTag = startTag;
        mEndTag = endTag;
        mSpan = span;
    }
}
