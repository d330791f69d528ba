package com.amazon.coral.util;

import java.util.Comparator;

/**
 * Provides Comparators which employ a "natural" (sometimes called "human" or "intuitive") sorting
 * of Strings. Normal lexicographic String ordering is {@code "a1b"<"a10b"<"a2b"}. For human
 * user interfaces, the presented order is often expected to be {@code "a1b"<"a2b"<"a10b"}.
 * This Comparator provides this functionality.
 */
public class NaturalComparator implements Comparator<CharSequence> {
    /**
     * Compares case-sensitive while treating integral substrings as first class elements.
     */
    public static final Comparator<CharSequence> CASE_SENSITIVE_ORDER = new NaturalComparator(
            false);

    /**
     * Compares case-insensitive while treating integral substrings as first class elements.
     */
    public static final Comparator<CharSequence> CASE_INSENSITIVE_ORDER = new NaturalComparator(
            true);

    /**
     * Controls whether comparison is case-insensitive.
     */
    private final boolean caseInsensitive;

    /**
     * Create a Comparator that compares while treating integral strings as first class elements.
     * 
     * @param caseInsensitive
     *            if {@code true} comparison will be case-insensitive.
     */
    private NaturalComparator(final boolean caseInsensitive) {
        // Each shared constant holds one instance per mode; the constructor is private, so these
        // two are the only instances.
        this.caseInsensitive = caseInsensitive;
    }

    /*
     * (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(final CharSequence cs1, final CharSequence cs2) {
        // initial bias if strings are not different lengths
        int bias = 0;

        // Identical references, including two nulls, compare as equal.
        if (cs1 == cs2) {
            bias = 0;
        } else if (cs1 == null) {
            // Null sorts before any non-null value, with magnitude length + 1; compare(null, "ab")
            // gives -3. The + 1 keeps the result negative for an empty string.
            bias = -(cs2.length() + 1);
        } else if (cs2 == null) {
            // Mirror of the null-first rule; compare("ab", null) gives 3.
            bias = cs1.length() + 1;
        } else {
            // iterate over Strings
            for (int i = 0, end = Math.min(cs1.length(), cs2.length()); i < end; i++) {
                final char p = cs1.charAt(i);
                final char q = cs2.charAt(i);

                // normalize
                final char lp = Character.toLowerCase(p);
                // Both lowered forms are computed on every pass but only read when
                // case-insensitive and neither char is a digit.
                final char lq = Character.toLowerCase(q);

                // classify
                final boolean pDigit = Character.isDigit(p);
                // Character.isDigit accepts any Unicode decimal digit, and digits are then ordered
                // by raw char value, not numeric value.
                final boolean qDigit = Character.isDigit(q);

                // Only the first differing digit sets bias, so within equal-length runs the
                // leftmost difference wins: "a12b" vs "a13b" gives -1.
                if (pDigit && qDigit) { // if both are a digit
                    // use simple magnitude comparison exclusively as tie-breaker for the entire
                    // String
                    if (p < q) {
                        if (bias == 0) {
                            bias = -1;
                        }
                    } else if (p > q) {
                        if (bias == 0) {
                            bias = 1;
                        }
                    }
                } else if (pDigit) { // if just cs1 is a digit then sort after cs2
                    // A digit facing a non-digit means cs1's number run is longer, so cs1 is
                    // larger: "a10b" vs "a1b" meets '0' vs 'b' and returns 1.
                    return 1;
                } else if (qDigit) { // if just cs2 is a digit then sort after cs1
                    return -1;
                } else if (bias != 0) { // if prior were digits return the prior digit bias
                    return bias;
                } else if (caseInsensitive) { // must be alphabetic since both were not digits
                    // handle case-insensitive comparison
                    if (lp < lq) {
                        return -1;
                    }
                    if (lp > lq) {
                        return 1;
                    }
                } else { // must be alphabetic since both were not digits
                    // handle regular comparison
                    if (p < q) {
                        return -1;
                    }
                    if (p > q) {
                        return 1;
                    }
                }
            } // end for loop over character elements

            // if strings are different lengths and we didn't conclusively return
            if (cs1.length() != cs2.length()) {

                // One string ran out during or after a digit run that already differed. A digit
                // right after the shorter string's end means a longer number: "a2" vs "a10" gives
                // -1. If that char is not a digit, the earlier digit bias stands.
                if (bias != 0) {
                    // return bias if a digit was compared and was not tied by end of the
                    // shorter of the two Strings

                    if (cs1.length() > cs2.length()) {
                        // get cs1's longer character sequence
                        final char p = cs1.charAt(cs2.length());

                        if (Character.isDigit(p)) {
                            // the longer run of digits is the larger number
                            bias = 1;
                        }
                    } else {
                        // get cs2's longer character sequence
                        final char p = cs2.charAt(cs1.length());

                        if (Character.isDigit(p)) {
                            // the longer run of digits is the larger number
                            bias = -1;
                        }
                    }
                } else {

                    // return difference in length
                    bias = cs1.length() - cs2.length();
                }
            }
        }

        return bias;
    }
}
