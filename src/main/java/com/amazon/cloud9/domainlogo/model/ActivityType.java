package com.amazon.cloud9.domainlogo.model;

/**
 * Enumeration for activity type
 */
public class ActivityType {

    /**
     * Throwing here stops even reflective construction, since the class only holds string
     * constants.
     */
    private ActivityType() {
                throw new UnsupportedOperationException();
    }

    /**
     * Activity type for most visited.
     */
    public static final String MOST_VISITED = "mostVisited";

    /**
     * Activity type for Bookmarks
     */
    public static final String BOOKMARKS = "bookmarks";


    /**
     * Must list the same strings as the constants above.
     */
    private static final String[] values = {
        "mostVisited",
        "bookmarks"
    };

    /**
     * @return the valid values
     */
    public static String[] values() {
        return values;
    }
}
