// Stand-in for the Chromium engine's org.chromium.ui.text.SpanApplier (not in this tree): takes the tag pairs of
// the span infos out of the text and puts each span on the text its pair enclosed; a pair the text lacks puts no
// span.
package org.chromium.ui.text;

import android.text.SpannableString;

import java.util.ArrayList;
import java.util.List;

public class SpanApplier {
    public static SpannableString applySpans(java.lang.String a0, java.lang.Object a1, java.lang.Object a2) {
        return apply(a0, (SpanApplier$SpanInfo) a1, (SpanApplier$SpanInfo) a2);
    }

    public static java.lang.CharSequence applySpans(java.lang.Object a0, java.lang.Object a1) {
        return apply(String.valueOf(a0), (SpanApplier$SpanInfo) a1);
    }

    private static SpannableString apply(String input, SpanApplier$SpanInfo... infos) {
        List<SpanApplier$SpanInfo> found = new ArrayList<>();
        for (SpanApplier$SpanInfo info : infos) {
            int start = input.indexOf(info.mStartTag);
            if (start >= 0 && input.indexOf(info.mEndTag, start + info.mStartTag.length()) >= 0) found.add(info);
        }
        found.sort((a, b) -> input.indexOf(a.mStartTag) - input.indexOf(b.mStartTag));
        StringBuilder text = new StringBuilder();
        List<int[]> ranges = new ArrayList<>();
        int position = 0;
        for (SpanApplier$SpanInfo info : found) {
            int start = input.indexOf(info.mStartTag, position);
            int end = start < 0 ? -1 : input.indexOf(info.mEndTag, start + info.mStartTag.length());
            if (end < 0) continue;
            text.append(input, position, start);
            int spanStart = text.length();
            text.append(input, start + info.mStartTag.length(), end);
            ranges.add(new int[] {spanStart, text.length()});
            position = end + info.mEndTag.length();
        }
        text.append(input.substring(position));
        SpannableString result = new SpannableString(text);
        for (int i = 0; i < ranges.size(); i++) {
            if (found.get(i).mSpan != null) result.setSpan(found.get(i).mSpan, ranges.get(i)[0], ranges.get(i)[1], 0);
        }
        return result;
    }

    /** The newer engine's form: any number of span infos. */
    public static SpannableString applySpans(String input, SpanApplier$SpanInfo[] infos) {
        return apply(input, infos);
    }
}
