/*
 * Supplies a fixed category array from the request handler and holds nothing to release on
 * destroy.
 */
package com.amazon.slate.contentservices;

public final class MSNCategoryProvider$DefaultCategoryProvider implements CategoryProvider {
    @Override
    public final void destroy() {}

    @Override
    public final String[] getCategories() {
        return MSNRequestHandler.CATEGORY_LIST;
    }
}
