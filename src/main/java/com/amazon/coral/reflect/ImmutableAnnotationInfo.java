/*
 * Holds an annotation's named property values as zero-argument invokers, together with a list of
 * annotations. Both are checked once and then exposed read-only, and equality and the cached hash
 * rest on the same two collections.
 */
package com.amazon.coral.reflect;

import java.lang.annotation.Annotation;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImmutableAnnotationInfo implements AnnotationInfo {
    /**
     * Shared instance with no properties and no annotations.
     */
    final static ImmutableAnnotationInfo EMPTY = new ImmutableAnnotationInfo(Collections.<String,Invoker>emptyMap(), new Annotation[0]);

    private final Map<String, Invoker> values;

    private final List<Annotation> annotations;
    
    private final int hash;

    public ImmutableAnnotationInfo(final Map<String, Invoker> values, final Annotation[] annotations) {
        if (values == null) {
            throw new IllegalArgumentException();
        }
        
        if (annotations == null) {
            throw new IllegalArgumentException();
        }

        // Each value must be a non-null invoker whose signature takes no parameters; any other
        // value fails with IllegalArgumentException before any field is set.
        for (final Map.Entry<String, Invoker> e : values.entrySet()) {
            final Invoker value = e.getValue();
            
            if (value == null) {
                throw new IllegalArgumentException();
            }
            
            if (value.getSignature().getParameters().length != 0) {
                throw new IllegalArgumentException("Invalid signature " + value.getSignature());
            }
        }
        
        for (final Annotation annotation: annotations) {
            if (annotation == null) {
                throw new IllegalArgumentException();
            }
        }
        
        // The entries are copied into a new HashMap, so later changes to the caller's map do not
        // reach this object.
        this.values = Collections.unmodifiableMap(new HashMap<String, Invoker>(values));
        this.annotations = Collections.unmodifiableList(Arrays.asList(annotations));
        // Computed once, after both collections are assigned, and returned by hashCode without
        // recomputing.
        this.hash = newHashCode();
    }
    
    private final int newHashCode() {
        // Example: an annotations hash of 2 and a values hash of 5 give 31 * (31 + 2) + 5 = 1028.
        final int result = 31 + (annotations == null ? 0 : annotations.hashCode());
        return 31 * result + (values != null ? values.hashCode() : 0);
    }

    public Iterable<String> getProperties() {
        return values.keySet();
    }

    public Invoker getValue(final String name) {
        if (name == null) {
            throw new IllegalArgumentException();
        }

        // Returns null for a name that has no property.
        return values.get(name);
    }

    public Iterable<Annotation> getAnnotations() {
        return annotations;
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public boolean equals(final Object obj) {
        // Only another ImmutableAnnotationInfo can be equal, and null also ends here because
        // instanceof is false for null.
        if (!(obj instanceof ImmutableAnnotationInfo)) {
            return false;
        }

        final ImmutableAnnotationInfo other = (ImmutableAnnotationInfo)obj;
        return (values == null ? other.values == null : values.equals(other.values))
                && (annotations == null ? other.annotations == null : annotations.equals(other.annotations));
    }

    @Override
    public String toString() {
        return "ImmutableAnnotationInfo [annotations=" + annotations + ", values=" + values + "]";
    }
}
