/*
 * Matches a query string against a query pattern, collecting the values of labeled keys and
 * checking required literal keys. match walks the query's parameters through a visitor: keys with
 * a label feed a LabelValues, and required literal keys must carry their required value when one
 * is set. Each required literal that is seen is removed from a set of outstanding keys. A Match is
 * returned only when parsing reports success and no required literal remains; getRank counts the
 * required literal keys.
 */
package com.amazon.coral.util.http.uri;

import com.amazon.coral.util.CharSequenceComparator;
import com.amazon.coral.util.CharSequenceHashSet;
import com.amazon.coral.util.UrlEncoder;

import java.util.Set;

class QueryStringMatcher implements Matcher {

    private final static UrlEncoder urlEncoder = new UrlEncoder();

    private final QueryPattern queryPattern;

    /**
     * Constructs an instance for the specified <code>pattern</code>.
     *
     * @param queryPattern query pattern which may not be <code>null</code>.
     */
    public QueryStringMatcher(QueryPattern queryPattern) {
        if (queryPattern == null) {
            throw new IllegalArgumentException();
        }
        this.queryPattern = queryPattern;
    }

    /**
     * Returns the number of required literal keys in the pattern.
     */
    public int getRank() {
        return queryPattern.getRequiredLiteralKeys().size();
    }

    /**
     * Parses query string into a {@link Match}, or returns <code>null</code>
     * if the query does not satisfy the pattern.
     */
    public Match match(
            CharSequence query) {
        final LabelValues labelValues = new LabelValues();
        // Starts with every required literal key; a key is removed once it appears in the query.
        final Set<CharSequence> unfulfilledRequiredLiterals =
        	new CharSequenceHashSet<>();
        unfulfilledRequiredLiterals.addAll(queryPattern.getRequiredLiteralKeys());
        new QueryStringParser();
        boolean fastFail = QueryStringParser.parse(
                query,
                new QueryStringParser.Visitor() {
                    public boolean onParameter(CharSequence key, CharSequence value) {
                        String label = queryPattern.getLabelForKey(key);
                        // Labeled keys come first, so a key with a label is never checked as a
                        // required literal.
                        if (label != null) {
                            labelValues.addLabelValue(label, value);
                        } else if (queryPattern.getRequiredLiteralKeys()
                                .contains(key)) {
                            CharSequence requiredValue =
                                queryPattern
                                    .getRequiredLiteralValue(key);
                            // A null required value means any value for that key satisfies it.
                            if (requiredValue != null) {
                                if (CharSequenceComparator.CASE_SENSITIVE_ORDER
                                        .compare(
                                                requiredValue,
                                                value) != 0) {
                                    // A required literal present with a different value, compared
                                    // case-sensitively, rejects the query.
                                    return false;
                                }
                            }
                            unfulfilledRequiredLiterals.remove(key);
                        }
                        return true;
                    }
                });
        // For a pattern requiring keys a and b with no required values, the query a=1 leaves b
        // outstanding, so the result is null.
        return (fastFail && unfulfilledRequiredLiterals.size() <= 0)
                ? new LabelValuesMatch(labelValues) : null;
    }
}
