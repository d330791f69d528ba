/*
 * Static state for the bookmark database: a lock object, a fixed one-entry delegate list the
 * helper iterates, and a mutable helper field.
 */
package com.amazon.cloud9.bifrost.sqlite;

import java.util.Arrays;
import java.util.List;

public abstract class StoreProvider {

    public static final Object lock = new Object();
    public static final List lifeCycleDelegates = Arrays.asList(new SQLiteBookmarkStore$LifeCycleDelegate());
    public static StoreProvider$MidgardDBHelper sMidgard;

}
