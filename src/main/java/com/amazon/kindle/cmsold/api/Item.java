package com.amazon.kindle.cmsold.api;

/**
 * An item of a CMS library, owned by a user.
 */
public interface Item {

    /**
     * Returns id of the item.
     */
    String getId();

    /**
     * Returns id of library that this item belongs.
     */
    String getLibraryId();

    /**
     * Returns id of user who owns the item.
     */
    String getUserId();
}
