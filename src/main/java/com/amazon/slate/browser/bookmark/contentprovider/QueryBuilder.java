/*
 * Accumulates a content URI, a filter tree and a projection for a query. where() grows the filter
 * by ANDing each new condition onto the existing root. Both where() and select() add column names
 * to an insertion-ordered projection set.
 */
package com.amazon.slate.browser.bookmark.contentprovider;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class QueryBuilder {
    public final Uri mContentUri;
    public final LinkedHashMap mColumnOrderMap = new LinkedHashMap<>();
    public final LinkedHashSet mProjectionSet = new LinkedHashSet<>();
    public QueryBuilder$Condition mConditionRoot;

    /**
     * Returns null for an empty column or value, and where() ignores null, so a caller can pass
     * the result straight in.
     */
    public static QueryBuilder$Like eqTo(final String columnName, final String value) {
        if (TextUtils.isEmpty(columnName) || TextUtils.isEmpty(value)) {
            return null;
        }
        return new QueryBuilder$Like(columnName, "=", value);
    }

    public QueryBuilder(final Uri contentUri) {
        mContentUri = contentUri;
    }

    public final void where(final QueryBuilder$Condition condition) {
        if (condition == null) {
            return;
        }
        // Successive conditions are joined with AND.
        if (mConditionRoot != null) {
            final var conditions = new QueryBuilder$Condition[] {mConditionRoot, condition};
            mConditionRoot = new QueryBuilder$Or(conditions, 1);
        } else {
            mConditionRoot = condition;
        }

        // Adds every column named anywhere in the current tree, not only in the new condition;
        // columns already in the set are not added twice.
        mProjectionSet.addAll(mConditionRoot.getColumnsSelected());
    }

    public final void select(final String... fieldsToRetrieve) {
        if (fieldsToRetrieve == null || fieldsToRetrieve.length <= 0) {
            return;
        }

        mProjectionSet.addAll(Arrays.asList(fieldsToRetrieve));
    }
}
