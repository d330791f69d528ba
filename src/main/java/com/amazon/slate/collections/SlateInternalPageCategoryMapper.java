package com.amazon.slate.collections;


import com.amazon.components.collections.category.CollectionsCategory;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public abstract class SlateInternalPageCategoryMapper {
    public static final Map INTERNAL_PAGE_CATEGORY_MAP;

    /**
     * Every internal-page category gets the same fixed third constructor argument, 4, so only the
     * category and subcategory names vary between entries.
     */
    public static CollectionsCategory createInternalMapCategory(String category, String subcategory) {
        return new CollectionsCategory(category, subcategory, 4);
    }

    static {
        // Each entry builds its own category instance, so the two addresses for one page map to
        // separate objects that carry the same names.
        CollectionsCategory createInternalMapCategory =
                createInternalMapCategory("Silk Pages", "Silk Bookmarks");
        AbstractMap.SimpleImmutableEntry simpleImmutableEntry =
                new AbstractMap.SimpleImmutableEntry(
                        "chrome-native://start-page/#bookmarks", createInternalMapCategory);
        CollectionsCategory createInternalMapCategory2 =
                createInternalMapCategory("Silk Pages", "Silk Bookmarks");
        AbstractMap.SimpleImmutableEntry simpleImmutableEntry2 =
                new AbstractMap.SimpleImmutableEntry(
                        "chrome://start-page/#bookmarks", createInternalMapCategory2);
        CollectionsCategory createInternalMapCategory3 =
                createInternalMapCategory("Silk Pages", "Silk ReadingList");
        AbstractMap.SimpleImmutableEntry simpleImmutableEntry3 =
                new AbstractMap.SimpleImmutableEntry(
                        "chrome-native://start-page/#readinglist", createInternalMapCategory3);
        CollectionsCategory createInternalMapCategory4 =
                createInternalMapCategory("Silk Pages", "Silk ReadingList");
        AbstractMap.SimpleImmutableEntry simpleImmutableEntry4 =
                new AbstractMap.SimpleImmutableEntry(
                        "chrome://start-page/#readinglist", createInternalMapCategory4);
        CollectionsCategory createInternalMapCategory5 =
                createInternalMapCategory("Shopping", "Silk Shopping");
        AbstractMap.SimpleImmutableEntry simpleImmutableEntry5 =
                new AbstractMap.SimpleImmutableEntry(
                        "chrome-native://start-page/#amazon", createInternalMapCategory5);
        CollectionsCategory createInternalMapCategory6 =
                createInternalMapCategory("Shopping", "Silk Shopping");
        AbstractMap.SimpleImmutableEntry simpleImmutableEntry6 =
                new AbstractMap.SimpleImmutableEntry(
                        "chrome://start-page/#amazon", createInternalMapCategory6);
        CollectionsCategory createInternalMapCategory7 =
                createInternalMapCategory("Silk Pages", "Silk History");
        AbstractMap.SimpleImmutableEntry simpleImmutableEntry7 =
                new AbstractMap.SimpleImmutableEntry(
                        "chrome-native://start-page/#history", createInternalMapCategory7);
        CollectionsCategory createInternalMapCategory8 =
                createInternalMapCategory("Silk Pages", "Silk History");
        AbstractMap.SimpleImmutableEntry simpleImmutableEntry8 =
                new AbstractMap.SimpleImmutableEntry(
                        "chrome://start-page/#history", createInternalMapCategory8);
        CollectionsCategory createInternalMapCategory9 =
                createInternalMapCategory("News & Media", "Silk News");
        AbstractMap.SimpleImmutableEntry simpleImmutableEntry9 =
                new AbstractMap.SimpleImmutableEntry(
                        "chrome-native://start-page/#trending", createInternalMapCategory9);
        CollectionsCategory createInternalMapCategory10 =
                createInternalMapCategory("News & Media", "Silk News");
        AbstractMap.SimpleImmutableEntry simpleImmutableEntry10 =
                new AbstractMap.SimpleImmutableEntry(
                        "chrome://start-page/#trending", createInternalMapCategory10);
        CollectionsCategory createInternalMapCategory11 =
                createInternalMapCategory("Silk Pages", "Silk Start Page");
        AbstractMap.SimpleImmutableEntry simpleImmutableEntry11 =
                new AbstractMap.SimpleImmutableEntry(
                        "chrome-native://start-page/", createInternalMapCategory11);
        CollectionsCategory createInternalMapCategory12 =
                createInternalMapCategory("Silk Pages", "Silk Start Page");
        AbstractMap.SimpleImmutableEntry simpleImmutableEntry12 =
                new AbstractMap.SimpleImmutableEntry(
                        "chrome://start-page/", createInternalMapCategory12);
        CollectionsCategory createInternalMapCategory13 =
                createInternalMapCategory("Silk Pages", "Silk Start Page");
        AbstractMap.SimpleImmutableEntry simpleImmutableEntry13 =
                new AbstractMap.SimpleImmutableEntry(
                        "chrome://start-page/#mostvisited", createInternalMapCategory13);
        // The array order only sets the insertion order; the final map is a HashMap, so its
        // iteration order need not follow this order.
        Map.Entry[] entries =
                new Map.Entry[] {
                    simpleImmutableEntry,
                    simpleImmutableEntry2,
                    simpleImmutableEntry3,
                    simpleImmutableEntry4,
                    simpleImmutableEntry5,
                    simpleImmutableEntry6,
                    simpleImmutableEntry7,
                    simpleImmutableEntry8,
                    simpleImmutableEntry9,
                    simpleImmutableEntry10,
                    simpleImmutableEntry11,
                    simpleImmutableEntry12,
                    simpleImmutableEntry13
                };
        // The initial capacity equals the entry count; the map still grows as needed, so the
        // number affects only its sizing.
        HashMap map = new HashMap(13);
        // Null keys or values and duplicate keys are rejected.
        for (int i = 0; i < 13; i++) {
            Map.Entry entry = entries[i];
            Object key = entry.getKey();
            Objects.requireNonNull(key);
            Object value = entry.getValue();
            Objects.requireNonNull(value);
            // put returns the key's previous value; since every value was checked non-null, a
            // non-null return means the address was already present.
            if (map.put(key, value) != null) {
                // Because it is thrown from the static initializer, the first user of the class
                // sees ExceptionInInitializerError, and later uses see NoClassDefFoundError.
                throw new IllegalArgumentException(
                        "duplicate key: " + key);
            }
        }
        // The read-only view is the only reference kept to the backing map, so the table cannot
        // change after loading; put or remove on it throws UnsupportedOperationException.
        INTERNAL_PAGE_CATEGORY_MAP = Collections.unmodifiableMap(map);
    }
}
