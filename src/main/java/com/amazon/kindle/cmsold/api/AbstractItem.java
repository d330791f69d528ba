package com.amazon.kindle.cmsold.api;

import com.amazon.kindle.cms.ipc.UpdateInfo;

/**
 * Abstract (template for) implementation of several common Item methods.
 */
public abstract class AbstractItem<T> implements Item {

    /**
     * Constructor that defines id of the item, id of the library to which this item belongs,
     * and id of the user who owns the item.
     */
    AbstractItem(String id, String libraryId, String userId) {
        m_id = id;
        m_libraryId = libraryId;
        m_userId = userId;
        // Every item starts with its own empty UpdateInfo, which accumulates the changes made to
        // that item.
        m_info = new UpdateInfo();
    }

    /**
     * Returns id of the item. See {@link Item#getId}.
     */
    public String getId() {
        return m_id;
    }

    /**
     * Returns id of library that this item belongs. See {@link Item#getLibraryId}.
     */
    public String getLibraryId() {
        return m_libraryId;
    }

    /**
     * Returns id of user who owns the item. See {@link Item#getUserId}.
     */
    public String getUserId() {
        return m_userId;
    }

    /**
     * Get current accumulated update info.
     */
    UpdateInfo getUpdateInfo() {
        // Returns the held instance itself, so changes made through it are seen by every later
        // caller.
        return m_info;
    }

    private final String m_id;
    private final String m_libraryId;
    private String m_userId;

    private final UpdateInfo m_info;
}
