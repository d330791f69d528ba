/*
 * Contract for a query filter: its columns, selection text and arguments.
 */
package com.amazon.slate.browser.bookmark.contentprovider;

import java.util.Collection;

public interface QueryBuilder$Condition {

    Collection getColumnsSelected();

    String getSelection();

    String[] getSelectionArgs();
}
