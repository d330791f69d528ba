package com.amazon.cloud9;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Optimized URL list matcher implementation of {@link UrlPredicate}.
 * This supports long lists of patterns better than individual regex.
 *
 */
@NonnullByDefault
public class UrlListMatcher implements UrlPredicate {
    /**
     * At most this many regexes are joined with "|" into one compiled pattern.
     */
    static final int MAX_OR_CLAUSES = 100;
    /**
     * Volatile so a rebuilt list is seen by other threads once it is assigned.
     */
    protected volatile List<Pattern> patterns = Collections.emptyList();

    /**
     * Creates an UrlListMatcher that is empty and matches nothing.
     */
    public UrlListMatcher() {
        this(Collections.<String> emptyList());
    }

    /**
     * Creates an UrlListMatcher list of pattern that is constructed from a list of regex patterns.
     */
    public UrlListMatcher(List<String> regexes) {
        buildPatternList(regexes);
    }

    /**
     * Builds internal optimized pattern list from the list of regex.
     */
    private void buildPatternList(List<String> regexes) {
        if (regexes.size() == 0) {
            patterns = Collections.emptyList();
        } else {
            // Ceiling division. For example, 250 regexes give 3 patterns of 100, 100 and 50
            // alternatives.
            int maxPatterns = (regexes.size() / MAX_OR_CLAUSES) + ((regexes.size() % MAX_OR_CLAUSES) > 0 ? 1 : 0);
            patterns = new ArrayList<Pattern>(maxPatterns);
            Iterator<String> regexIter = regexes.iterator();

            // Caution: the pattern list built here is mutable.
            for (int patternCount = 0; patternCount < maxPatterns; ++patternCount) {
                StringBuilder builder = new StringBuilder();
                for (int currentCount = 0; regexIter.hasNext() && currentCount < MAX_OR_CLAUSES; ++currentCount) {
                    builder.append(regexIter.next()).append("|");
                }
                if (builder.length() > 0) {
                    // Drops the trailing "|". Matching ignores case.
                    Pattern pattern = Pattern.compile(builder.substring(0, builder.length() - 1),
                                                      Pattern.CASE_INSENSITIVE);
                    patterns.add(pattern);
                }
            }
        }
    }

    @Override
    public boolean isMatching(String url) {
        // A null URL is rejected rather than treated as a non-match.
        if (url == null) {
            throw new IllegalArgumentException("Url for comparison must not be null");
        }

        for (Pattern p : patterns) {
            // matches() needs the whole URL to match, so every joined alternative acts as a
            // full-string pattern.
            if (p.matcher(url).matches()) {
                return true;
            }
        }
        return false;
    }
}
