/*
 * Single-column comparison that renders as column, operator and one placeholder, with its value
 * passed separately as the only selection argument.
 */
package com.amazon.slate.browser.bookmark.contentprovider;

import java.util.Collection;
import java.util.Collections;

public final class QueryBuilder$Like implements QueryBuilder$Condition {

    public final String mColumnName;
    public final String mOperator;
    public final String mArgument;

    public QueryBuilder$Like(final String columnName, final String comparisonOperator,
            final String argument) {
        mColumnName = columnName;
        mOperator = comparisonOperator;
        mArgument = argument;
    }

    @Override
    public final Collection getColumnsSelected() {
        return Collections.singletonList(mColumnName);
    }

    public final String getSelection() {
        // For example, ("title", "=", "x") gives "title = ?" with args {"x"}, so the value never
        // enters the selection text.
        return mColumnName + " " + mOperator + " ?";
    }

    public final String[] getSelectionArgs() {
        return new String[] {mArgument};
    }
}
