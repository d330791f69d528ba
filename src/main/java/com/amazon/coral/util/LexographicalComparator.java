package com.amazon.coral.util;

import java.util.Comparator;

/**
 * Lexographical Comparator, case sensitive or case insensitive
 * 
 */
public class LexographicalComparator implements Comparator<CharSequence> {
    public static final Comparator<CharSequence> CASE_SENSITIVE_ORDER = 
        new LexographicalComparator(false);

    public static final Comparator<CharSequence> CASE_INSENSITIVE_ORDER = 
        new LexographicalComparator(true);

    /**
     * Compares two character sequences character by character; if one is a
     * prefix of the other, the shorter one comes first. A null sequence
     * precedes any non-null sequence.
     */
    @Override
    public int compare(CharSequence cs1, CharSequence cs2) {
        if (cs1 == cs2) return 0;
        else if (cs1 == null && cs2 != null) return -(cs2.length() + 1); // early cheap test
        else if (cs2 == null && cs1 != null) return (cs1.length() + 1); // early cheap test
        if (cs1 == null) return 0;
        for (int i = 0; i < Math.min(cs1.length(), cs2.length()); i++) {
            final char c1 = cs1.charAt(i);
            final char c2 = cs2.charAt(i);
            // Case-insensitive order compares the lowercase forms, so "B" sorts after "a";
            // case-sensitive order compares raw chars, where 'B' (66) precedes 'a' (97).
            final char lowerCase1 = Character.toLowerCase(c1);
            final char lowerCase2 = Character.toLowerCase(c2);
            if (caseInsensitive) {
                if (lowerCase1 < lowerCase2) {
                    return -1;
                } else if (lowerCase1 > lowerCase2) {
                    return 1;
                }
            } else {
                if (c1 < c2) {
                    return -1;
                } else if (c1 > c2) {
                    return 1;
                }
            }
        }
        // Equal up to the shorter length: "ab" against "abc" gives -1.
        return cs1.length() - cs2.length();
    }
    
    private LexographicalComparator(boolean caseInsensitive) {
        this.caseInsensitive = caseInsensitive;
    }

    private final boolean caseInsensitive;
}
