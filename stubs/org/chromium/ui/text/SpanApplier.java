// Stand-in for the Chromium engine's org.chromium.ui.text.SpanApplier (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.ui.text;

public class SpanApplier {
    public static android.text.SpannableString applySpans(java.lang.String a0, java.lang.Object a1, java.lang.Object a2) {return null;}
    public static java.lang.CharSequence applySpans(java.lang.Object a0, java.lang.Object a1) {return null;}

    /** The text without the spans' tags, each span set over the text its tags enclosed. */
    public static android.text.SpannableString applySpans(String input, SpanApplier$SpanInfo[] spans) {
        StringBuilder text = new StringBuilder(input);
        int[][] ranges = new int[spans.length][];
        for (int i = 0; i < spans.length; i++) {
            int start = text.indexOf(spans[i].mStartTag);
            int end = start < 0 ? -1 : text.indexOf(spans[i].mEndTag, start);
            if (start < 0 || end < 0) {
                throw new IllegalArgumentException("Tags not found: " + spans[i].mStartTag);
            }
            text.delete(end, end + spans[i].mEndTag.length());
            text.delete(start, start + spans[i].mStartTag.length());
            int removed = spans[i].mStartTag.length();
            for (int j = 0; j < i; j++) {
                if (ranges[j][0] > start) ranges[j][0] -= removed;
                if (ranges[j][1] > start) ranges[j][1] -= removed;
                if (ranges[j][0] > end - removed) ranges[j][0] -= spans[i].mEndTag.length();
                if (ranges[j][1] > end - removed) ranges[j][1] -= spans[i].mEndTag.length();
            }
            ranges[i] = new int[] {start, end - removed};
        }
        android.text.SpannableString result = new android.text.SpannableString(text.toString());
        for (int i = 0; i < spans.length; i++) {
            result.setSpan(spans[i].mSpan, ranges[i][0], ranges[i][1], 0);
        }
        return result;
    }
}
