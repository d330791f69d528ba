package com.amazon.cloud9;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.CheckForNull;

/**
 * A hash trie implementation. Child nodes are stored using HashMaps.
 *
 * Provides a container for storing a value corresponding to a sequence of keys, with lookups of
 * the values stored under the prefixes of a queried sequence.
 */
@NonnullByDefault
public class HashTrie<K, V> {

    private final HashTrieNode<K, V> root = new HashTrieNode<K, V>();

    /**
     * Nodes created only as steps towards a longer sequence stay non-terminal with a null value,
     * so prefix lookups skip them.
     */
    private static class HashTrieNode<K, V> {

        public final HashMap<K, HashTrieNode<K, V>> children = new HashMap<K, HashTrieNode<K, V>>();

        @CheckForNull public V value = null;

        public boolean isTerminal = false;

    }

    /**
     * Returns true if a value is stored under any prefix of the specified sequence.
     */
    public boolean containsPrefixOf(K[] sequence) {
        // The full list is built even though only its emptiness is used. A value stored under the
        // empty sequence makes this true for every query.
        List<V> allMatches = getAllPrefixesOf(sequence);
        return allMatches.size() != 0;
    }

    /**
     * Returns the value stored under exactly the given sequence, or null if no value is stored
     * under it.
     */
    @CheckForNull
    public V get(K[] sequence) {
        HashTrieNode<K, V> node = getNode(sequence);
        return node != null ? node.value : null;
    }


    /**
     * Inserts a value into the trie, replacing any value stored under the same sequence.
     *
     * @param sequence the sequence of keys to store the value under.
     * @param value the value to store.
     */
    public void put(K[] sequence, V value) {
        // An empty sequence stores the value on the root.
        HashTrieNode<K, V> currentLevel = root;
        for (int i = 0; i < sequence.length; i++) {
            HashTrieNode<K, V> nextLevel = currentLevel.children.get(sequence[i]);
            if (nextLevel == null) {
                nextLevel = new HashTrieNode<K, V>();
                currentLevel.children.put(sequence[i], nextLevel);
            }
            currentLevel = nextLevel;
        }
        currentLevel.isTerminal = true;
        currentLevel.value = value;
    }

    /**
     * Returns a {@link java.util.List} of the values stored under the prefixes of the given
     * sequence, in the order they are encountered going forward through the keys.
     */
    public List<V> getAllPrefixesOf(K[] sequence) {
        List<V> accumulator = new ArrayList<V>();
        HashTrieNode<K, V> currentLevel = root;
        for (int i = 0; i < sequence.length; i++) {
            HashTrieNode<K, V> nextLevel = currentLevel.children.get(sequence[i]);
            // Checked before the null return, so the deepest matched node is still collected.
            // Example: with ["a"] and ["a","b"] stored, the query ["a","b","c"] yields [value of
            // a, value of ab] and stops at "c".
            if (currentLevel.isTerminal) {
                accumulator.add(currentLevel.value);
            }
            if (nextLevel == null) {
                return accumulator;
            }
            currentLevel = nextLevel;
        }
        // Reached only when every key matched. The node for the whole sequence is included if it
        // is terminal.
        if (currentLevel.isTerminal) {
            accumulator.add(currentLevel.value);
        }
        return accumulator;
    }

    @CheckForNull
    private HashTrieNode<K, V> getNode(K[] sequence) {
        HashTrieNode<K, V> node = null;
        HashTrieNode<K,V> curLevel = root;
        // A terminal root is returned for the empty sequence, without walking the keys.
        if(curLevel.isTerminal && sequence.length == 0){
            node = curLevel;
        }else{
            for (int i = 0; i < sequence.length; i++) {
                HashTrieNode<K, V> nextLevel = curLevel.children.get(sequence[i]);
                // Returns null on a mismatch, because node can only have been set in the other
                // branch.
                if (nextLevel == null) {
                    return node;
                }
                curLevel = nextLevel;
            }
            if(curLevel.isTerminal){
                node = curLevel;
            }
        }
        return node;
    }
}
