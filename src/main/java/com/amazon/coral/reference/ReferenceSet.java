/*
 * Implements a concurrent set that holds its elements weakly and compares them by identity, backed
 * by a ConcurrentHashMap whose keys and values are the same wrapper. Membership checks wrap the
 * argument in a StrongReference probe; once an element is collected, the shared queue thread calls
 * its EntryReference.remove, which deletes it from the map. Until then size and isEmpty still
 * count the entry and the iterator skips it. Null elements and null collections are rejected.
 */
package com.amazon.coral.reference;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;

public class ReferenceSet<V> extends AbstractSet<V> {

    private final Map<Reference<V>, Reference<V>> set = new ConcurrentHashMap<Reference<V>, Reference<V>>();

    private Reference<V> newSoftReference(final V value) {
        return new EntryReference<V>(value);
    }

    @Override
    public boolean add(final V value) {
        if (value == null) {
            throw new IllegalArgumentException();
        } else {
            final Reference<V> ref = newSoftReference(value);
            // A duplicate by identity leaves the map with one entry and yields a non-null previous
            // value, so add reports false.
            return set.put(ref, ref) == null;
        }
    }

    @Override
    public boolean addAll(final Collection<? extends V> values) {
        if (values == null) {
            throw new IllegalArgumentException();
        } else {
            boolean result = false;
            for (final V v : values) {
                // Every element is added even after the first success, so the result is true when
                // at least one was new.
                if (add(v)) {
                    result = true;
                }
            }
            return result;
        }
    }

    @Override
    public void clear() {
        set.clear();
    }

    @Override
    public boolean contains(final Object value) {
        if (value == null) {
            throw new IllegalArgumentException();
        } else {
            final Reference<?> ref = new StrongReference<Object>(value);
            return set.containsKey(ref);
        }
    }

    @Override
    public boolean containsAll(final Collection<?> values) {
        if (values == null) {
            throw new IllegalArgumentException();
        } else {
            boolean result = true;
            for (final Object v : values) {
                // Stops at the first missing element; an empty collection yields true.
                if (!contains(v)) {
                    result = false;
                    break;
                }
            }
            return result;
        }
    }

    @Override
    public boolean isEmpty() {
        return set.isEmpty();
    }

    @Override
    public Iterator<V> iterator() {
        return new Iterator<V>() {
            private final Iterator<Reference<V>> iterator = set.keySet().iterator();
            private Reference<V> nextRef;
            private V nextValue;
            private Reference<V> lastRef;

            @Override
            public boolean hasNext() {
                // Skips entries whose element was collected but not yet purged.
                while (nextValue == null && iterator.hasNext()) {
                    nextRef = iterator.next();
                    // A collected element reads as null here, so the loop keeps advancing;
                    // repeated hasNext calls are harmless because nextValue stays set until next
                    // consumes it.
                    nextValue = nextRef.get();
                }
                return nextValue != null;
            }

            @Override
            public V next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                final V value = nextValue;
                lastRef = nextRef;
                // Clearing nextValue makes the following hasNext call fetch a fresh element.
                nextValue = null;
                nextRef = null;
                return value;
            }

            @Override
            public void remove() {
                if (lastRef == null) {
                    throw new IllegalStateException();
                }
                set.remove(lastRef);
                // Resetting lastRef allows only one removal per next call; a second call throws
                // IllegalStateException.
                lastRef = null;
            }
        };
    }

    @Override
    public boolean remove(final Object o) {
        if (o == null) {
            throw new IllegalArgumentException();
        } else {
            final Reference<?> ref = new StrongReference<Object>(o);
            return set.remove(ref) != null;
        }
    }

    @Override
    public boolean removeAll(final Collection<?> c) {
        if (c == null) {
            throw new IllegalArgumentException();
        } else {
            boolean result = false;
            for (final Object o : c) {
                if (remove(o)) {
                    result = true;
                }
            }

            return result;
        }
    }

    @Override
    public int size() {
        return set.size();
    }

    private class EntryReference<V> extends WeakReference<V> {

        EntryReference(final V v) {
            super(v);
        }

        @Override
        public void remove() {
            // Called from the queue thread after the element is collected; the map finds this
            // wrapper through its cached hash and its identity with the stored key.
            set.remove(this);
        }
    }

}
