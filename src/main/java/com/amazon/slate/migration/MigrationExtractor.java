package com.amazon.slate.migration;

import java.util.List;

/**
 * This is the base for reading items of type T from the older browser's database. Callers can
 * check databaseExists() before extractItems().
 */
public abstract class MigrationExtractor<T> {
    protected final PreSlateBrowserDatabase mPreSlateBrowserDatabase;

    public MigrationExtractor(PreSlateBrowserDatabase preSlateBrowserDatabase) {
        mPreSlateBrowserDatabase = preSlateBrowserDatabase;
    }

    /**
     * @return whether the database exists.
     */
    public boolean databaseExists() {
        return mPreSlateBrowserDatabase.exists();
    }

    /**
     * @return a list of items to be migrated
     */
    public abstract List<T> extractItems();
}
