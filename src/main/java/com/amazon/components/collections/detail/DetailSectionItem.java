/*
 * Common type for the entries in a section's grid, which are told apart by view type.
 */
package com.amazon.components.collections.detail;

public interface DetailSectionItem {
    int getViewType();
}
