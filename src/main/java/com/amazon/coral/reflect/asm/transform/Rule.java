/*
 * Compiles slash-separated globs into regular expressions and maps names between two globs whose
 * wildcards line up. newPattern turns a ** segment into (.*) and a * segment into ([^/]*). newRule
 * records the start and end of each group in both pattern strings. replace matches a name against
 * from and builds the result by splicing each captured group into the to pattern text at its
 * recorded range. restore does the same in the opposite direction.
 */
package com.amazon.coral.reflect.asm.transform;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A rule defines a rewrite rule for internal names.
 */
public class Rule {
  private final Pattern from;
  private final Pattern to;
  private final int[] fromRanges;
  private final int[] toRanges;

  private Rule(Pattern from, int[] fromRanges, Pattern to, int[] toRanges) {
    this.from = from;
    this.to = to;
    this.fromRanges = fromRanges;
    this.toRanges = toRanges;
  }

  public String replace(String s) {
    Matcher m = this.from.matcher(s);

    if (m.matches()) {
      // Outside its groups a pattern from newPattern is literal text, because the glob check
      // rejects every other special character. That lets the pattern string serve as the output
      // template.
      StringBuilder b = new StringBuilder(this.to.pattern());
      for (int i = toRanges.length - 1, g = m.groupCount(); i >= 0; i -= 2, --g) {
        int start = toRanges[i - 1];
        int end = toRanges[i];
        b.replace(start, end, m.group(g));
      }
      s = b.toString();
    }

    return s;
  }

  public String restore(String s) {
    Matcher m = this.to.matcher(s);

    if (m.matches()) {
      StringBuilder b = new StringBuilder(this.from.pattern());
      for (int i = fromRanges.length - 1, g = m.groupCount(); i >= 0; i -= 2, --g) {
        int start = fromRanges[i - 1];
        int end = fromRanges[i];
        b.replace(start, end, m.group(g));
      }
      s = b.toString();
    }

    return s;
  }

  public static Rule newRule(String from, String to) {
    return newRule(newPattern(from), newPattern(to));
  }

  static Rule newRule(Pattern from, Pattern to) {
    if ((null == from) || (null == to)) {
      throw new IllegalArgumentException("patterns can't be null");
    }

    // For patterns from newPattern, each '(' opens one group, so these counts are group counts.
    int n0 = 0;
    for (int i = 0; i < from.pattern().length(); i++) {
      if (from.pattern().charAt(i) == '(') {
        ++n0;
      }
    }

    int n1 = 0;
    for (int i = 0; i < to.pattern().length(); i++) {
      if (to.pattern().charAt(i) == '(') {
        ++n1;
      }
    }

    if (n0 != n1) {
      throw new IllegalArgumentException("patterns are not compatible");
    }

    int[] fromRanges = new int[n0 * 2];
    int[] toRanges = new int[n1 * 2];

    for (int i = 0, j = 0; i < from.pattern().length(); ++i) {
      if (from.pattern().charAt(i) == '(') {
        fromRanges[j++] = i;
        // Ends at the first ')', which closes the group because newPattern groups contain no
        // nested parentheses.
        for (; from.pattern().charAt(i) != ')'; ++i) {
          // Intentionally empty.
        }
        fromRanges[j++] = i + 1;
      }
    }

    for (int i = 0, j = 0; i < to.pattern().length(); ++i) {
      if (to.pattern().charAt(i) == '(') {
        toRanges[j++] = i;
        for (; to.pattern().charAt(i) != ')'; ++i) {
        }
        toRanges[j++] = i + 1;
      }
    }

    for (int i = 0; i < fromRanges.length; i += 2) {
      if (from.pattern().charAt(fromRanges[i] + 1) != to.pattern().charAt(toRanges[i] + 1)) {
        throw new IllegalArgumentException("glob styles do not match");
      }
    }

    return new Rule(from, fromRanges, to, toRanges);
  }

  static Pattern newPattern(String glob) {
    if ((null == glob) || (0 == glob.length())) {
      throw new IllegalArgumentException("glob can not be empty or null");
    }

    // Globs with a leading or trailing slash are rejected.
    if (('/' == glob.charAt(0)) || ('/' == glob.charAt(glob.length() - 1))) {
      throw new IllegalArgumentException("glob can not start or end with slash");
    }

    for (int i = 0; i < glob.length(); ++i) {
      char c = glob.charAt(i);

      if (!Character.isJavaIdentifierPart(c) && ('*' != c) && ('/' != c)) {
        throw new IllegalArgumentException(glob + " is not a valid glob");
      }
    }

    StringBuilder b = new StringBuilder();
    String[] segments = glob.replace(".", "\\.").split("/");

    for (int i = 0, greedy = 0; i < segments.length; ++i) {
      int n = greedy;
      greedy = 0;

      if ("**".equals(segments[i])) {
        // ** may match across slashes, so it can span several segments.
        segments[i] = "(.*)";
        // a "**" right after another "**" adds nothing to the pattern
        if (n == ++greedy) {
          continue;
        }
      } else if ("*".equals(segments[i])) {
        // * stays within one segment.
        segments[i] = "([^/]*)";
      } else if (segments[i].contains("*")) {
        throw new IllegalArgumentException(segments[i] + " is not valid in a glob");
      } else if (0 == segments[i].length()) {
        throw new IllegalArgumentException("glob can not contain adjacent slashes");
      }

      if (0 != i) {
        b.append("/");
      }

      b.append(segments[i]);
    }

    return Pattern.compile(b.toString());
  }
}
