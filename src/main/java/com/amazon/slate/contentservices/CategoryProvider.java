/*
 * Supplies an array of categories and a destroy hook for releasing what the implementation holds.
 */
package com.amazon.slate.contentservices;

public interface CategoryProvider {
    void destroy();

    String[] getCategories();
}
