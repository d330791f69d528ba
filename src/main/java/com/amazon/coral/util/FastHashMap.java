/*
 * Maps non-null keys to values using a power-of-two array of singly linked bucket chains, with
 * hashing and key comparison done by a HashFunctor instead of the keys' own hashCode and equals.
 * put, remove, get and containsKey each hash the key with hashOf, mask it to a bucket with indexOf
 * and walk that chain. put prepends new entries and, unless the table is fixed, calls rebalance to
 * quadruple the table once size passes threshold. The entry set view and its iterator read the
 * same table and size fields directly, so they see later changes, but neither supports removal.
 * Every lookup and update rejects a null key with IllegalArgumentException.
 */
package com.amazon.coral.util;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A {@link Map} implementation optimized for speed and not memory usage.
 * 
 * Its entry set and iterators do not support removal of elements, and on
 * construction its memory footprint is basically the size of the table,
 * regardless of whether any elements are actually in the map.
 * 
 */
public class FastHashMap<K, V> extends AbstractMap<K, V> {
    /**
     * Average entries per bucket allowed before growth, so chains average more than one entry; at
     * 1.25 a 32-bucket table grows after 40 entries.
     */
    private static final float DEFAULT_LOAD_FACTOR = 1.25f;
    private static final int DEFAULT_INITIAL_CAPACITY = 1 << 5;   // 32
    private static final int MAXIMUM_CAPACITY = 1 << 30;
    
    /**
     * Shared by each constructor that takes no functor, cast unchecked to the map's key type.
     */
    private static final HashFunctor<Object> DEFAULT_HASH_FUNCTOR = new DefaultHashFunctor<Object>();

    /**
     * Number of mappings; put, remove and clear keep it in step, and EntrySet.size reads it too.
     */
    private int size;
    /**
     * Every entrySet call returns this one view instance.
     */
    private final Set<Map.Entry<K, V>> entryView = new EntrySet();
    /**
     * Kept so rebalance can recompute threshold for the larger table.
     */
    private float loadFactor;
    /**
     * put compares size against this to decide on growth; it is Integer.MAX_VALUE for a fixed
     * table, so put never grows that table.
     */
    private int threshold;
    /**
     * Bucket heads; the length stays a power of two so indexOf can mask bits instead of dividing.
     */
    private Entry[] table;
    /**
     * Supplies hashCode and equals for keys; the constructor rejects null.
     */
    private final HashFunctor<K> functor;
    
    
    @SuppressWarnings("unchecked")
    public FastHashMap() {
        // Defaults are 32 buckets and load factor 1.25; because this goes through the
        // three-argument constructor, the table is fixed and never grows.
        this((HashFunctor<K>) DEFAULT_HASH_FUNCTOR, DEFAULT_INITIAL_CAPACITY, DEFAULT_LOAD_FACTOR);
    }
    
    /**
     * Construct a new FastHashMap
     * 
     * @param fixed       if true, the table is never grown, regardless of the number of elements
     */
    @SuppressWarnings("unchecked")
    public FastHashMap(boolean fixed) {
        // Only this constructor and the (functor, fixed) one let a caller choose a table that
        // grows.
        this((HashFunctor<K>) DEFAULT_HASH_FUNCTOR, DEFAULT_INITIAL_CAPACITY, DEFAULT_LOAD_FACTOR, fixed);
    }
    
    public FastHashMap(HashFunctor<K> functor) {
        this(functor, DEFAULT_INITIAL_CAPACITY, DEFAULT_LOAD_FACTOR);
    }
    
    /**
     * Construct a new FastHashMap
     * 
     * @param functor     HashFunctor used to compute hash codes for keys
     * @param fixed       if true, the table is never grown, regardless of the number of elements
     */
    public FastHashMap(HashFunctor<K> functor, boolean fixed) {
        this(functor, DEFAULT_INITIAL_CAPACITY, DEFAULT_LOAD_FACTOR, fixed);
    }
    
    public FastHashMap(int initialCapacity) {
        this(initialCapacity, DEFAULT_LOAD_FACTOR);
    }
    
    @SuppressWarnings("unchecked")
    public FastHashMap(int initialCapacity, float loadFactor) {
        this((HashFunctor<K>) DEFAULT_HASH_FUNCTOR, initialCapacity, loadFactor);
    }

    public FastHashMap(HashFunctor<K> functor, int initialCapacity, float loadFactor) {
        // Passes fixed as true, so the no-argument, functor-only, capacity-only and
        // capacity-plus-load-factor constructors all build a table that never grows.
        this(functor, initialCapacity, loadFactor, true);
    }
    
    public FastHashMap(HashFunctor<K> functor, int initialCapacity, float loadFactor, boolean fixed) {
        if (functor == null) {
            throw new IllegalArgumentException();
        }
        
        if (initialCapacity < 0) {
            throw new IllegalArgumentException("Illegal initial capacity: " + initialCapacity);
        }
        // Larger requests are capped at 2^30 buckets rather than rejected.
        if (initialCapacity > MAXIMUM_CAPACITY) {
            initialCapacity = MAXIMUM_CAPACITY;
        }
        // NaN fails the <= 0 test, so it needs its own check.
        if (loadFactor <= 0 || Float.isNaN(loadFactor)) {
            throw new IllegalArgumentException("Illegal load factor: " + loadFactor);
        }

        // Find a power of 2 >= initialCapacity
        int capacity = 1;
        // Example: 20 becomes 32, 32 stays 32, and 0 gives a single bucket.
        while (capacity < initialCapacity) {
            capacity <<= 1;
        }

        this.loadFactor = loadFactor;
        // Example: 32 buckets at load factor 1.25 give threshold 40.
        this.threshold = (fixed) ? Integer.MAX_VALUE : (int) (capacity * loadFactor);
        this.table = new Entry[capacity];
        this.functor = functor;
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public V put(final K key, final V value) {
        if (key == null) {
            throw new IllegalArgumentException();
        }
        
        final int hash = hashOf(key);
        final int index = indexOf(key, hash);

        // A key already present, matched first by cached hash and then by functor.equals, keeps
        // its entry and only has its value replaced; the prior value is returned.
        for (Entry<K, V> existing = table[index]; existing != null; existing = existing.next) {
            if ((existing.hash == hash) && functor.equals(key, existing.key)) {
                return existing.setValue(value);
            }
        }

        // New entries go at the head of the chain, so the most recently added key in a bucket is
        // found first.
        Entry<K, V> added = new Entry<K, V>(key, value, hash, table[index]);
        table[index] = added;
        // Compares the size before the increment: with threshold 40, adding the 41st key (size 40
        // before) grows the table to 128 buckets with threshold 160.
        if (size++ >= threshold) {
            rebalance();
        }
        
        // Returned for a new key; replacing a null value also yields null, so null does not tell
        // the two apart.
        return null;
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public V remove(final Object o) {
        V result = null;
        
        if (o == null) {
            throw new IllegalArgumentException();
        }
        
        final K key = (K) o;
        final int hash = hashOf(key);
        final int index = indexOf(key, hash);
        // prev trails current so a matched entry can be unlinked either from the bucket head or
        // from its predecessor.
        Entry<K, V> current = table[index];
        Entry<K, V> prev = null;
        while (current != null) {
            if ((current.hash == hash) && functor.equals(key, current.key)) {
                if (prev == null) {
                    table[index] = current.next;
                } else {
                    prev.next = current.next;
                }
                size--;
                result = current.getValue();
                // Keys are unique within the map, so the first match is the only one.
                break;
            }
            prev = current;
            current = current.next;
        }
        
        return result;
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public V get(final Object key) {
        // findEntry throws IllegalArgumentException on a null key, so get and containsKey reject
        // null rather than returning null or false.
        Entry<K, V> entry = findEntry((K) key);
        return (entry != null) ? entry.getValue() : null;
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public boolean containsKey(final Object key) {
        return findEntry((K) key) != null;
    }
    
    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return entryView;
    }
    
    @Override
    public int size() {
        return size;
    }
    
    @Override
    public void clear() {
        // The current table length is kept, so a grown table does not shrink.
        java.util.Arrays.fill(table, null);
        size = 0;
    }
    
    /**
     * Return a string representation of this object.
     * 
     * Note that iterating over a "capacity" sized table is expensive, so
     * use of this method for normal interaction with a FastHashMap instance 
     * is strongly discouraged.
     * 
     */
    @Override
    public String toString() {
        // Produces text such as {a=1,b=2} through EntrySet.toString; the cost follows table
        // length, not just size.
        return entrySet().toString();
    }
    
    @SuppressWarnings("unchecked")
    public List<Number> getCollisionStatistics() {
        // One chain length per bucket, in bucket order; for example, a 4-bucket table holding two
        // colliding keys in bucket 1 gives [0, 2, 0, 0].
        ArrayList<Number> stats = new ArrayList<Number>(table.length);
        
        for (int i = 0; i < table.length; i++) {
            int count = 0;
            Entry<K, V> chain = table[i];
            while (chain != null) {
                count++;
                chain = chain.next;
            }
            stats.add(count);
        }
        
        return stats;
    }
    
    @SuppressWarnings("unchecked")
    private void rebalance() {
        // At maximum capacity nothing changes and threshold is left as it was, so later inserts
        // call rebalance again with no effect.
        if (table.length != MAXIMUM_CAPACITY) {
            Entry[] oldTable = table;
            // Grows fourfold, for example from 32 to 128 buckets, which keeps the length a power
            // of two.
            table = new Entry[table.length * 4];
            
            for (int i = 0; i < oldTable.length; i++) {
                @SuppressWarnings("rawtypes")
                Entry p = oldTable[i];
                while (p != null) {
                    @SuppressWarnings("rawtypes")
                    Entry next = p.next;
                    // The hash is recomputed through the functor rather than read from the entry's
                    // cached hash.
                    final int hash = hashOf((K) p.key);
                    final int index = indexOf((K) p.key, hash);
                    // Entries are relinked rather than copied, each prepended into its new bucket,
                    // so order within a chain can reverse.
                    p.next = table[index];
                    table[index] = p;
                    p = next;
                }
            }
    
            // Example: 128 buckets at 1.25 give threshold 160.
            this.threshold = (int) (table.length * loadFactor);
        }
    }
    
    private int hashOf(K key) {
        final int hash = functor.hashCode(key);
        return hash;
    }

    private int indexOf(K key, int hash) {
        // Keeps only the low bits, which also maps negative hashes into range; with 32 buckets, a
        // hash of 70 (binary 1000110) lands in bucket 6.
        return hash & (table.length - 1);
    }

    @SuppressWarnings("unchecked")
    private Entry<K, V> findEntry(K key) {
        if (key == null) {
            throw new IllegalArgumentException();
        }
        
        final int hash = hashOf(key);
        final int index = indexOf(key, hash);
        // The cached hash is compared before functor.equals, so most non-matching entries skip the
        // equality call.
        for (Entry<K, V> found = table[index]; found != null; found = found.next) {
            if ((found.hash == hash) && functor.equals(key, found.key)) {
                return found;
            }
        }
        
        return null;
    }

    
    /**
     * Chain node: key and hash are set at creation, and put changes value in place through
     * setValue.
     */
    private static class Entry<K, V> implements Map.Entry<K, V> {
        Entry(K key, V value, int hash, Entry<K, V> next) {
            if (key == null) {
                throw new IllegalArgumentException();
            }
            this.key = key;
            this.next = next;
            this.hash = hash;
            // Stores the initial value through setValue and ignores the null it returns.
            setValue(value);
        }

        @Override
        public V setValue(V value) {
            V result = this.value;
            this.value = value;
            return result;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public K getKey() {
            return key;
        }

        final K key;
        
        Entry<K, V> next;
        
        int hash;
        
        V value;
    }
    
    /**
     * Live view over the enclosing map's table and size; iteration and contains work, while
     * removal and clearing through the view throw UnsupportedOperationException.
     */
    private class EntrySet extends AbstractSet<Map.Entry<K, V>> {
        @Override
        public Iterator<Map.Entry<K, V>> iterator() {
            return new EntryIterator();
        }
        
        @SuppressWarnings("unchecked")
        @Override
        public boolean contains(Object o) {
            // An argument that is not a Map.Entry fails this cast with ClassCastException, and an
            // entry with a null key makes findEntry throw IllegalArgumentException.
            Map.Entry<K, V> candidate = (Map.Entry<K, V>) o;
            
            Map.Entry<K, V> entry = findEntry(candidate.getKey());
            if (entry != null) {
                V candidateValue = candidate.getValue();
                V entryValue = entry.getValue();
                // Values match when they are the same reference, including both null, or when they
                // are equal by equals.
                return ((candidateValue == entryValue) || 
                        ((candidateValue != null) && (entryValue != null) && 
                                candidateValue.equals(entryValue)));
            }
            
            return false;
        }
        
        @Override
        public boolean remove(Object o) {
            throw new UnsupportedOperationException();
        }
        
        @Override
        public void clear() {
            throw new UnsupportedOperationException();
        }
        
        @Override
        public int size() {
            return size;
        }
        
        /**
         * Return a string representation of this object.
         * 
         * Note that iterating over a "capacity" sized table is expensive, so
         * use of this method for normal interaction with a FastHashMap instance 
         * is strongly discouraged.
         * 
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append('{');
            // Iterates the whole table through EntryIterator, so the cost follows table length.
            for (Map.Entry<K, V> e : this) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append(',');
            }
            // Drops the trailing comma; this is skipped for an empty map, which prints {}.
            if (size() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            sb.append('}');
            return sb.toString();
        }
    }
    
    /**
     * Walks buckets in index order and each chain from its head, holding the entry to hand out
     * next in next and that entry's bucket in index.
     */
    private class EntryIterator implements Iterator<Map.Entry<K, V>> {
        EntryIterator() {
            // Primes next with the first entry so hasNext is correct before any call to next.
            fetch();
        }

        @SuppressWarnings("unchecked")
        private void fetch() {
            // Resumes from the entry last handed out: with e null it reads the head of bucket
            // index, otherwise it steps along the chain, and a null result moves on to the next
            // bucket. Example: buckets [null, A->B, null] yield A and then B, after which index
            // runs past the end and next becomes null.
            Entry<K, V> e = next;
            while (index < table.length) {
                if (e == null) {
                    e = table[index];
                } else {
                    e = e.next;
                }
                if (e != null) {
                    break;
                }
                index++;
            }
            next = e;
        }

        @Override
        public boolean hasNext() {
            return next != null;
        }

        @Override
        public Map.Entry<K, V> next() {
            // Returns null once the iteration is exhausted instead of throwing
            // NoSuchElementException.
            Map.Entry<K, V> e = next;
            fetch();
            return e;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
        
        private Entry<K, V> next;
        private int index = 0;
    }
}
