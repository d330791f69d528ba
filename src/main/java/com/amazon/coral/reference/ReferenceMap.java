/*
 * Implements a concurrent map whose keys are compared by identity and held weakly and whose values
 * are held softly, on top of a ConcurrentHashMap of Reference wrappers. Lookups wrap the argument
 * in a StrongReference probe that matches a stored wrapper when both point at the same object.
 * When a value is collected, the shared ReferenceQueue thread calls its ValueReference.remove,
 * which unlinks the entry; until then the entry still counts toward size, get returns null for it
 * and iteration skips it. put rejects null keys and values.
 */
package com.amazon.coral.reference;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ReferenceMap<K, V> extends AbstractMap<K, V> implements ConcurrentMap<K, V> {

    private final ConcurrentHashMap<Reference<K>, Reference<V>> map = new ConcurrentHashMap<Reference<K>, Reference<V>>();
    private final EntrySet entries = new EntrySet();

    @SuppressWarnings("unchecked")
    private Reference<K> newStrongReference(final Object o) {
        try {
            return new StrongReference<K>((K) o);
        } catch (final ClassCastException e) {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public boolean containsKey(final Object key) {
        if (key == null) {
            throw new IllegalArgumentException();
        } else {
            final Reference<K> k = newStrongReference(key);
            return map.containsKey(k);
        }
    }

    @Override
    public boolean containsValue(final Object value) {
        if (value != null) {
            for (final Reference<V> v : map.values()) {
                // Values are matched by identity, not equals, in the same way keys are compared.
                if (dereference(v) == value) {
                    return true;
                }
            }
            return false;
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public V remove(final Object key) {
        if (key == null) {
            throw new IllegalArgumentException();
        } else {
            final Reference<K> k = newStrongReference(key);
            final Reference<V> v = map.remove(k);
            return dereference(v);
        }
    }

    @Override
    public boolean remove(final Object key, final Object value) {
        if (key == null) {
            throw new IllegalArgumentException();
        } else {
            final Reference<K> k = newStrongReference(key);
            final Reference<V> v = map.get(k);
            // The value is compared first by identity; remove(k, v) with the exact stored wrapper
            // then succeeds only if no other thread replaced it in between.
            return dereference(v) != value ? false : map.remove(k, v);
        }
    }

    @Override
    public V get(final Object key) {
        if (key == null) {
            throw new IllegalArgumentException();
        } else {
            final Reference<K> k = newStrongReference(key);
            final Reference<V> v = map.get(k);
            return dereference(v);
        }
    }

    @Override
    public V put(final K key, final V value) {
        if (key == null) {
            throw new IllegalArgumentException();
        } else if (value == null) {
            throw new IllegalArgumentException();
        } else {
            // The key is held weakly and the value softly; the value wrapper keeps the key wrapper
            // so that, once the value is collected, it can remove its own entry.
            final Reference<K> k = new KeyReference(key);
            final Reference<V> v = new ValueReference(k, value);
            final Reference<V> previous = map.put(k, v);
            return dereference(previous);
        }
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return entries;
    }

    @Override
    public V replace(final K key, final V value) {
        final Reference<K> k = new KeyReference(key);
        final Reference<V> v = new ValueReference(k, value);
        V result;
        // Loops until it either finds no entry and returns null, or swaps the new wrapper in over
        // a live value and returns that value; a wrapper whose value was already collected is
        // removed and the loop retries, as does a swap lost to another thread.
        do {
            result = null;
            final Reference<V> previous = map.get(k);
            if (previous == null) {
                break;
            } else {
                result = dereference(previous);
                if (result == null) {
                    map.remove(k, previous);
                } else if (!map.replace(k, previous, v)) {
                    result = null;
                }
            }
        } while (result == null);
        return result;
    }

    @Override
    public boolean replace(final K key, final V oldValue, final V newValue) {
        final Reference<K> k = new KeyReference(key);
        final Reference<V> v = new ValueReference(k, newValue);
        // The StrongReference probe equals the stored ValueReference only when both point at the
        // same old value, so the swap is by identity.
        return map.replace(k, new StrongReference<V>(oldValue), v);
    }

    @Override
    public V putIfAbsent(final K key, final V value) {
        final Reference<K> k = new KeyReference(key);
        final Reference<V> v = new ValueReference(k, value);
        V result;
        // If an existing entry's value was collected, result stays null and the attempt repeats
        // until the queue thread removes that stale entry; a live existing value is returned and
        // the map is left unchanged.
        do {
            final Reference<V> previous = map.putIfAbsent(k, v);
            result = null;
            if (previous == null) {
                break;
            } else {
                result = dereference(previous);
            }
        } while (result == null);
        return result;
    }

    private static <T> T dereference(final Reference<T> reference) {
        return reference != null ? reference.get() : null;
    }

    private void remove(final Reference<K> key) {
        map.remove(key);
    }

    private class ValueReference extends SoftReference<V> {
        private final Reference<K> key;

        ValueReference(final Reference<K> key, final V value) {
            super(value);
            this.key = key;
        }

        @Override
        public void remove() {
            // The two-argument remove deletes the entry only while it still maps to this wrapper,
            // so a newer value put under the same key survives.
            map.remove(key, this);
        }
    }

    private class KeyReference extends WeakReference<K> {
        KeyReference(final K key) {
            super(key);
        }
    }

    private class EntrySet extends AbstractSet<Entry<K, V>> {
        @Override
        public Iterator<Entry<K, V>> iterator() {
            return new EntryIterator();
        }

        @Override
        public int size() {
            return map.size();
        }
    }

    private class EntryIterator implements Iterator<Entry<K, V>> {
        /**
         * Field initializers run in textual order, so the underlying iterator exists before fetch
         * reads the first entry.
         */
        private final Iterator<Entry<Reference<K>, Reference<V>>> iterator = map.entrySet().iterator();
        private Entry<K, V> next = fetch();
        private Entry<K, V> last;

        EntryIterator() {
        }

        @Override
        public boolean hasNext() {
            return next != null;
        }

        @Override
        public Entry<K, V> next() {
            final Entry<K, V> result = next;
            last = result;
            next = fetch();
            return result;
        }

        @Override
        public void remove() {
            if (last != null) {
                ReferenceMap.this.remove(last.getKey());
            }
        }

        /**
         * Advances past entries whose key or value has been collected and holds the live pair in
         * strong locals, so the returned entry keeps both reachable.
         */
        private Entry<K, V> fetch() {
            while (iterator.hasNext()) {
                final Entry<Reference<K>, Reference<V>> e = iterator.next();
                final K k = dereference(e.getKey());
                final V v = dereference(e.getValue());
                if (k != null && v != null) {
                    return new Entry<K, V>() {
                        V value = v;

                        @Override
                        public K getKey() {
                            return k;
                        }

                        @Override
                        public V getValue() {
                            return value;
                        }

                        @Override
                        public V setValue(final V v) {
                            // Writes through to the map with put, then updates this entry's cached
                            // copy.
                            final V result = put(k, v);
                            value = v;
                            return result;
                        }
                    };
                }
            }

            return null;
        }
    }
}
