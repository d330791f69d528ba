/*
 * Stores category-to-image strings in a case-insensitive TreeMap, so map replaces any entry whose
 * category differs only by case.
 */
package com.amazon.components.collections.gallery;

import java.util.Optional;
import java.util.TreeMap;

public final class GalleryImageResolver {
    public static Optional sInstance = Optional.empty();
    public final TreeMap mCategoryToImageMap =
            new TreeMap(String.CASE_INSENSITIVE_ORDER);
    public final void map(String category, String image) {
        mCategoryToImageMap.put(category, image);
    }
}
