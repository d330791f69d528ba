package com.amazon.coral.reflect.resource;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A resource filter that filters resources on a pattern composed of path
 * elements and an optional trailing wildcard: <code>*</code> matches one
 * arbitrary last path element, <code>**</code> matches one or more arbitrary
 * trailing path elements. Path elements are separated by <code>/</code>.
 */
public class PatternResourceFilter implements ResourceFilter, Serializable {
  //
  // Types
  //

  /**
   * Serial version id.
   */
  private static final long serialVersionUID = 4024106556248488262L;

  /**
   * The class logger.
   */
  private static final Log log = LogFactory
      .getLog(PatternResourceFilter.class);

  /**
   * Pattern matching valid patterns. Wildcards may only appear as the last
   * segment.
   */
  private static final Pattern VALIDATOR =
      Pattern.compile("[^/*]+(/[^/*]+)*(/[*]{1,2})?");

  //
  // Fields
  //

  /**
   * The segment tree.
   */
  private final SegmentTree tree = new SegmentTree();

  //
  // Constructors
  //

  /**
   * Create a new instance from a list of patterns.
   * 
   * @param pattern The array of resource patterns.
   * 
   * @throws IllegalArgumentException If the pattern array is <code>null</code>
   *           or one of its elements is <code>null</code> or said element
   *           doesn't comply with the pattern rules described in this type.
   */
  public PatternResourceFilter(String... pattern) {
    // Check arguments.
    if (pattern == null) {
      // A null array is rejected. An empty array builds a tree holding only the root, which then
      // rejects every path.
      throw new IllegalArgumentException();
    }
    for (int i = 0; i < pattern.length; i++) {
      // Each pattern is validated before it is inserted, so one bad element aborts construction
      // with IllegalArgumentException.
      this.tree.add(split(pattern[i]));
    }
  }

  //
  // Methods
  //

  /**
   * {@inheritDoc}
   */
  public boolean filter(ClassLoader loader, Resource resource) {
    // Check arguments.
    if (loader == null) {
      throw new IllegalArgumentException();
    }
    if (resource == null) {
      throw new IllegalArgumentException();
    }

    // Check for permit.
    String[] split = resource.toPath().split("/");
    return this.tree.contains(split);
  }

  /**
   * Split the specified pattern using the rules documented for this type.
   * 
   * @param pattern The pattern to split.
   * 
   * @return The array of split pattern.
   * 
   * @throws IllegalArgumentException If the specified pattern is invalid.
   */
  private String[] split(String pattern) {
    // Check arguments.
    if (pattern == null) {
      throw new IllegalArgumentException();
    }
    // Rejects empty strings, leading or trailing slashes, empty elements, and a wildcard anywhere
    // but the last element. A wildcard-only pattern such as ** is also rejected, because the first
    // element must be a name.
    if (!VALIDATOR.matcher(pattern).matches()) {
      throw new IllegalArgumentException(pattern + " is not a valid pattern");
    }

    // Split pattern.
    return pattern.split("/");
  }

  //
  // Classes
  //

  /**
   * Model a pattern segment.
   */
  private static class Segment implements Serializable {
    //
    // Fields
    //

    /**
     * Serial version id.
     */
    private static final long serialVersionUID = 4024106556248488262L;

    /**
     * The segment name.
     */
    private final String name;
    
    /**
     * The segment children.
     */
    private Map<String, Segment> children;

    //
    // Constructors
    //

    /**
     * Create a new instance from a name.
     * 
     * @param name The segment name.
     */
    public Segment(String name) {
      this.name = name;
    }

    //
    // Methods
    //

    /**
     * Indicate whether this segment is a leaf or not.
     * 
     * @return <code>true</code> if this segment is a leaf and
     *         <code>false</code> otherwise;
     */
    public boolean isLeaf() {
      // Children are created lazily on the first add, so a segment is a leaf exactly when no
      // pattern continued past it.
      return this.children == null;
    }

    /**
     * Add a relative segment to this segment.
     * 
     * @param name The name of the segment to add.
     * 
     * @return The new or existing segment.
     */
    public Segment add(String name) {
      // Search child.
      Segment segment = null;
      if (this.children != null) {
        segment = this.children.get(name);
      } else {
        this.children = new HashMap<String, Segment>();
      }

      // Child not found - add it.
      if (segment == null) {
        segment = new Segment(name);
        this.children.put(name, segment);
      }

      // Return child.
      return segment;
    }

    /**
     * Get a child segment by name. If no child with the specified name exist in
     * this segment, <code>null</code> is returned.
     * 
     * @param name The name of the child segment to get.
     * 
     * @return The child or <code>null</code> if no such child was found.
     */
    public Segment get(String name) {
      // Initialize locals.
      Segment s = null;

      // Search children.
      if (this.children != null) {
        s = this.children.get(name);
      }

      // Return child found.
      return s;
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
      return this.name;
    }

    /**
     * {@inheritDoc}
     */
    public int hashCode() {
      return this.name.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(Object o) {
      // Equality uses the name alone; children are ignored.
      return o instanceof Segment ? this.name.equals(((Segment) o).name)
          : false;
    }
  }

  /**
   * Model a pattern segment tree.
   */
  private static class SegmentTree implements Serializable {
    //
    // Fields
    //

    /**
     * Serial version id.
     */
    private static final long serialVersionUID = 4024106556248488262L;

    /**
     * The root segment.
     */
    private final Segment root = new Segment(null);

    //
    // Methods
    //

    /**
     * Add a list of relative segments to this instance.
     * 
     * @param segments The list of relative segments to add.
     */
    public void add(String... segments) {
      // Append each segment.
      Segment segment = this.root;
      for (int i = 0; i < segments.length; i++) {
        // Segment.add returns an existing child, so shared prefixes merge and a duplicate pattern
        // changes nothing.
        segment = segment.add(segments[i]);
      }
    }

    /**
     * Determine whether this segment tree contains the specified list of
     * segments or not.
     * 
     * @param segments The segments to search.
     * 
     * @return <code>true</code> if the segments are found in the tree or
     *         <code>false</code> otherwise.
     */
    public boolean contains(String... segments) {
      // Initialize locals.
      boolean found = true;
      boolean result = false;
      Segment segment = this.root;

      // Search each segment.
      for (int i = 0; i < segments.length; i++) {
        // Constant segment? Then descend into it.
        Segment s = segment.get(segments[i]);
        // A wildcard at this level covers the rest of the path, whatever the
        // literal child would lead to.
        if (segment.get("**") != null
            || (i == segments.length - 1 && segment.get("*") != null)) {
          return true;
        }
        if (s != null) {
          segment = s;
          continue;
        }

        // No constant segment: a single wildcard only matches the last
        // segment.
        boolean match = false;
        if (i == segments.length - 1) {
          if (segment.get("*") != null) {
            match = true;
          } else {
            match = false;
          }
        }

        // A double wildcard matches any remaining segments.
        if (match || segment.get("**") != null) {
          result = true;
        }
        // The search always ends at the first element that has no literal child.
        return result;
      }

      // Result is TRUE if
      // 1) The last segment isn't null.
      // 2) The root hasn't been reached.
      // 3) The last segment is a leaf.
      if (segment == null || segment == this.root || !segment.isLeaf()) {
        found = false;
      }

      // Return result.
      return found;
    }
  }
}
