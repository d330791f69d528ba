package com.amazon.kindle.cmsold.api;

import com.amazon.kindle.cms.ipc.UpdateInfo;

/**
 * How the changes of an update reach the CMS.
 */
interface UpdateStrategy {

    void update(String userId, String library, String id, UpdateInfo info) throws CommunicationException;

    void close() throws CommunicationException;
}
