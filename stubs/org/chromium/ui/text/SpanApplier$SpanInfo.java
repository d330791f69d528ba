// Stand-in for the Chromium engine's org.chromium.ui.text.SpanApplier$SpanInfo (not in this tree): a span and the
// tag pair that marks the text it goes on.
package org.chromium.ui.text;

public class SpanApplier$SpanInfo {
    public Object mSpan;
    public String mStartTag;
    public String mEndTag;

    public SpanApplier$SpanInfo() {}

    public SpanApplier$SpanInfo(java.lang.Object a0, java.lang.String a1, java.lang.String a2) {
        mSpan = a0;
        mStartTag = a1;
        mEndTag = a2;
    }

    /** The newer engine's order: the tags first, then the span. */
    public SpanApplier$SpanInfo(String startTag, String endTag, Object span) {
        mSpan = span;
        mStartTag = startTag;
        mEndTag = endTag;
    }
}
