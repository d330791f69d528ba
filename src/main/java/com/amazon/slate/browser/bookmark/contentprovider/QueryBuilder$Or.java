/*
 * Compound condition that joins a list of child conditions with OR or AND depending on classId. It
 * nests, since a child may itself be compound. Selection text, arguments and columns are each
 * built by walking the children in list order, so the placeholders and the arguments line up child
 * by child.
 */
package com.amazon.slate.browser.bookmark.contentprovider;

import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class QueryBuilder$Or implements QueryBuilder$Condition {

    /**
     * Child conditions in constructor order. At least one is needed, because getSelection and
     * getSelectionArgs read index 0 directly and throw on an empty list.
     */
    public final ArrayList mConditions;
    // 0 joins the conditions with OR, any other value with AND.
    public final int classId;

    @Override
    public final Collection getColumnsSelected() {
        switch (this.classId) {
            case 0:
                // The LinkedHashSet drops a column named by several children and keeps the order
                // in which columns are first seen.
                final Set set = new LinkedHashSet();
                final var mConditions = this.mConditions;
                for (int i = 0, n = mConditions.size(); i < n; i++) {
                    set.addAll(((QueryBuilder$Condition) mConditions.get(i)).getColumnsSelected());
                }
                return set;
            default:
                final Set set2 = new LinkedHashSet();
                final var mConditions2 = this.mConditions;
                for (int i2 = 0, n2 = mConditions2.size(); i2 < n2; i2++) {
                    set2.addAll(((QueryBuilder$Condition) mConditions2.get(i2)).getColumnsSelected());
                }
                return set2;
        }
    }

    public final String getSelection() {
        switch (classId) {
            case 0:
                var mConditions = this.mConditions;
                // Starts as "(first)", and each later child is inserted just before the closing
                // parenthesis, so children a = ? and b = ? give "(a = ? OR b = ?)". A child's text
                // is inserted without extra wrapping, so only compound children bring their own
                // parentheses.
                var builder = new StringBuilder(
                        "(" + ((QueryBuilder$Condition) mConditions.get(0)).getSelection() + ")");
                for (int i = 1; i < mConditions.size(); i++) {
                    final var selection = ((QueryBuilder$Condition) mConditions.get(i)).getSelection();
                    builder.insert(builder.length() - 1, " OR " + selection);
                }
                return builder.toString();
            default:
                mConditions = this.mConditions;
                builder = new StringBuilder(
                        "(" + ((QueryBuilder$Condition) mConditions.get(0)).getSelection() + ")");
                for (int i = 1; i < mConditions.size(); i++) {
                    final var selection2 = ((QueryBuilder$Condition) mConditions.get(i)).getSelection();
                    builder.insert(builder.length() - 1, " AND " + selection2);
                }
                return builder.toString();
        }
    }

    public final String[] getSelectionArgs() {
        int i = 0;
        switch (classId) {
            case 0:
                // DatabaseUtils.appendSelectionArgs concatenates the arrays, so the arguments come
                // out in the same child order as the placeholders in getSelection.
                var array = ((QueryBuilder$Condition) this.mConditions.get(0)).getSelectionArgs();
                for (i = 1; i < mConditions.size(); i++) {
                    array = DatabaseUtils.appendSelectionArgs(array,
                            ((QueryBuilder$Condition) mConditions.get(i)).getSelectionArgs());
                }
                return array;
            default:
                array = ((QueryBuilder$Condition) this.mConditions.get(0)).getSelectionArgs();
                for (i = 1; i < mConditions.size(); i++) {
                    array = DatabaseUtils.appendSelectionArgs(array,
                            ((QueryBuilder$Condition) mConditions.get(i)).getSelectionArgs());
                }
                return array;
        }
    }

    /**
     * The array's elements are added to a new list, so later changes to the caller's array do not
     * change this condition.
     */
    public QueryBuilder$Or(final QueryBuilder$Condition[] conditions, final int classId) {
        this.classId = classId;
        switch (classId) {
            case 1:
                mConditions = new ArrayList();
                Collections.addAll(mConditions, conditions);
                break;
            default:
                mConditions = new ArrayList();
                Collections.addAll(mConditions, conditions);
                break;
        }
    }
}
