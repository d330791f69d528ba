/*
 * A DownloadManager.Query whose ordering can also use the title column, by writing the parent's
 * private order column and direction fields through reflection.
 */
package com.amazon.cloud9.downloads;

import android.app.DownloadManager;

import com.amazon.cloud9.Reflect;

import java.lang.reflect.Field;

/**
 * Exposes DownloadManager.Query internals so I can use sort on the title column.
 */
public class DownloadsQuery extends DownloadManager.Query {
    private final Field orderByColumn;
    private final Field orderDirection;

    public DownloadsQuery() {
        // The field handles are looked up again on each construction.
        orderByColumn = Reflect.getRequiredPrivateField(DownloadManager.Query.class, "mOrderByColumn");
        orderDirection = Reflect.getRequiredPrivateField(DownloadManager.Query.class, "mOrderDirection");
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("")
    public DownloadManager.Query orderBy(DownloadsSortType sortType) {
        // TITLE writes the column and then falls into default, which writes the direction. Any
        // other unlisted sort type writes only the direction and keeps the parent's current
        // column.
        switch (sortType) {
            case DATE:
            case SIZE:
                super.orderBy(sortType.getColumn(), sortType.getDirection());
                break;
            case TITLE:
                // The public orderBy rejects this column, so set it directly.
                Reflect.writeField(orderByColumn, this, sortType.getColumn());
            default:
                Reflect.writeField(orderDirection, this, sortType.getDirection());
                break;
        }
        return this;
    }
}
