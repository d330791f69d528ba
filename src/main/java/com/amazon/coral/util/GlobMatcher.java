package com.amazon.coral.util;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Matches filenames using simple glob patterns such as "*.java" and "all*.txt" 
 * By default this class is not case insensitive
 * 
 */
public class GlobMatcher implements Matcher {
    /**
     * <p>
     * Construct a GlobMatcher using the specified filename patterns
     * 
     * @param patterns globs to match
     */
    public GlobMatcher(CharSequence... patterns) {
        this(/* caseInsensitive= */false, patterns);
    }
    
    /**
     * <p>
     * Construct a GlobMatcher using the specified filename patterns
     * 
     * @param caseInsensitive use case insensitivity
     * @param patterns globs to match
     */
    public GlobMatcher(boolean caseInsensitive, CharSequence... patterns) {
        if (patterns == null) {
            throw new IllegalArgumentException();
        }
        
        ArrayList<Pattern> results = new ArrayList<Pattern>();
        
        for (CharSequence raw : patterns) {
            if (raw == null) {
                throw new IllegalArgumentException();
            }
            
            // walk the glob backwards: literal segments become escaped groups, "**" matches
            // anything and "*" matches anything but a forward slash
            StringBuilder result = new StringBuilder();
            StringBuilder builder = new StringBuilder(raw);
            
            // Each pass handles the literal tail after the last '*' at or before index, then the
            // star itself. "a*b.txt" becomes (\Qa\E)[^/]*(\Qb.txt\E).
            for (int index = builder.length() - 1, last; index >= 0; index = last, index--) {
                last = builder.lastIndexOf("*", index);
                if (last != index) {
                    String seg = escape(builder.subSequence(last + 1, index + 1));
                    result.insert(0, "(" + seg + ")");
                }
                
                // A second '*' just before this one turns the pair into ".*", which also crosses
                // slashes; last-- consumes it.
                if (last > 0 && builder.charAt(last - 1) == '*') {
                    result.insert(0, ".*");
                    last--;
                } else if (last > -1) {
                    result.insert(0, "[^/]*");
                }
            }
            
            Pattern compiled;
            if (caseInsensitive) {
                compiled = Pattern.compile(result.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            } else {
                compiled = Pattern.compile(result.toString());
            }
            results.add(compiled);
        }
        this.pattern = results.toArray(new Pattern[results.size()]);
    }
    
    private String escape(CharSequence seg) {
        StringBuilder builder = new StringBuilder(seg);
        
        // replace each run of 1+ forward slashes with a pattern matching
        // one or more forward slashes
        String repl = "\\E[/]{1,}\\Q";
        for (int i = 0; i < builder.length(); i++) {
            if (builder.charAt(i) == '/') {
                int j = i + 1;
                while (j < builder.length() && builder.charAt(j) == '/') {
                    j++;
                }
                builder.replace(i, j, repl);
                // Skips the inserted text so its characters are not scanned again.
                i += repl.length();
            }
        }
        
        // escape entire segment
        builder.insert(0, "\\Q");
        builder.append("\\E");

        return builder.toString();
    }
    
    /* 
     * (non-Javadoc)
     * 
     * @see com.amazon.coral.util.Matcher#matches(java.lang.CharSequence)
     */
    @Override
    public boolean matches(final CharSequence path) {
        return getMatch(path) != null;
    }
    
    /**
     * Returns the path with the literal parts of the matching glob removed,
     * or null if no pattern matches.
     */
    public CharSequence snipMatches(final CharSequence path) {
        java.util.regex.Matcher m = getMatch(path);
        
        StringBuilder sb = null;
        if (m != null) {
            sb = new StringBuilder();
            int startIndex = 0;
            // Cuts out each literal group and keeps what the wildcards matched: "a*b.txt" against
            // "aXYb.txt" leaves "XY".
            for (int i = 1; i <= m.groupCount(); i++) {
                sb.append(path.subSequence(startIndex, m.start(i)));
                startIndex = m.end(i);
            }
            sb.append(path.subSequence(startIndex, path.length()));
        }
        return sb;
    }
    
    java.util.regex.Matcher getMatch(final CharSequence path) {
        if (path != null) {
            // Patterns are tried in constructor order; the first one matching the whole path wins.
            for (Pattern p : pattern) {
                java.util.regex.Matcher matcher = p.matcher(path);
                if (matcher.matches()) {
                    return matcher;
                }
            }
        } else {
            return null;
        }
        
        return null;
    }
    
    
    /**
     * <p>
     * Get a copy of the compiled regular expressions used by this object
     * 
     * @return a copy of the compiled regular expressions
     */
    public Pattern[] getPatterns() {
        // Pattern objects are immutable, so a shallow clone keeps callers from changing this
        // matcher's array.
        return pattern.clone();
    }
    
    @Override
    public String toString() {
        return getClass().getName() + " { patterns=" + java.util.Arrays.toString(pattern) + " }";
    }
    
    
    private final Pattern pattern[];
}
