package com.amazon.slate.autocomplete;

import java.util.LinkedHashMap;

/**
 * Written from its callers: one node of a prefix tree of suggestions, its children by their next
 * character (null until the first child is added).
 */
public class PrefixTreeNode {
    public LinkedHashMap<Character, PrefixTreeNode> mChildren;
}
