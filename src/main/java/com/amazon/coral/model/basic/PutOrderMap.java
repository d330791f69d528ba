/*
 * Wraps a caller-supplied map and keeps a side list of keys in the order they were first put,
 * while every lookup and view goes to the delegate. put and putAll append a key only when the
 * delegate lacks it, and remove drops it from the list. clear empties both, so the list tracks the
 * delegate's keys for changes made through this wrapper. keySet, entrySet and values return the
 * delegate's own views in the delegate's iteration order, and only getPutOrderKeys exposes
 * insertion order.
 */
package com.amazon.coral.model.basic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Map wrapper that records the order in which keys were first put
 * into the delegate map.
 */
class PutOrderMap<K, V> implements Map<K, V> {

    /**
     * Holds the actual entries; every read is answered from here.
     */
    private final Map<K, V> delegateMap;
    
    /**
     * One entry per key currently in the delegate, oldest first put at the front.
     */
    private final List<K> putOrderKeyList;

    public PutOrderMap(Map<K,V> delegateMap) {
        if (delegateMap == null) {
            throw new IllegalArgumentException(
                    "delegateMap cannot be null");
        }
        this.delegateMap = delegateMap;
        this.putOrderKeyList = new ArrayList<K>();

    }

    /**
     * Returns a read-only view of the live list, so it reflects later puts and removes; callers
     * cannot reorder it.
     */
    public Iterable<K> getPutOrderKeys() {
        return Collections.unmodifiableList(this.putOrderKeyList);
    }

    public void clear() {
        putOrderKeyList.clear();
        delegateMap.clear();
    }

    public V put(K key, V value) {
        // Only a key the delegate does not already hold is appended. Re-putting an existing key
        // replaces the value but keeps its place. For example, put a, put b, put a leaves the
        // order a, b.
        if (!delegateMap.containsKey(key)) {
            putOrderKeyList.add(key);
        }
        return delegateMap.put(key, value);
    }

    public void putAll(Map<? extends K, ? extends V> m) {
        putAllGeneric(m);
    }

    private <SubK extends K, SubV extends V> void putAllGeneric(
            Map<SubK, SubV> m) {
        // When the source is another PutOrderMap, its first-put order is copied by walking its key
        // list. Otherwise keys follow the source map's keySet iteration order.
        if (m instanceof PutOrderMap) {
            PutOrderMap<SubK, SubV> pm = (PutOrderMap<SubK, SubV>) m;
            for (final SubK k : pm.putOrderKeyList) {
                this.put(k, m.get(k));
            }
        }
        else {
            for (final SubK k : m.keySet()) {
                this.put(k, m.get(k));
            }
        }
    }

    public V remove(Object key) {
        if (delegateMap.containsKey(key)) {
            // The list lookup uses equals, while the delegate may match keys differently. A key
            // the delegate holds but the list cannot find means the two have diverged, and the
            // method throws instead of removing from one side only.
            int idx = putOrderKeyList.indexOf(key);
            if (idx == -1) {
                throw new IllegalStateException(
                        "The delegate map and key ordering list are out of"
                                + " sync. Possibly caused by different HashFunctors"
                                + " are used in the delegate map and wrapper map.");
            }
            putOrderKeyList.remove(idx);
        }
        // Runs whether or not the key was present and returns the delegate's previous value for
        // it.
        V value = delegateMap.remove(key);
        return value;
    }

    public boolean containsKey(Object key) {
        return delegateMap.containsKey(key);
    }

    public boolean containsValue(Object value) {
        return delegateMap.containsValue(value);
    }

    public Set<java.util.Map.Entry<K, V>> entrySet() {
        return delegateMap.entrySet();
    }

    public V get(Object key) {
        return delegateMap.get(key);
    }

    public boolean isEmpty() {
        return delegateMap.isEmpty();
    }

    public Set<K> keySet() {
        return delegateMap.keySet();
    }

    public int size() {
        return delegateMap.size();
    }

    public Collection<V> values() {
        return delegateMap.values();
    }
}
