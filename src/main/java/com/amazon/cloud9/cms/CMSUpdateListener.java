package com.amazon.cloud9.cms;

import com.amazon.kindle.cms.api.CommunicationException;
import com.amazon.kindle.cms.api.Update;

/**
 * Client callback to receive update information after a CMS update has been completed, and
 * the updated items have been fetched from CMS
 */
public interface CMSUpdateListener {
    /**
     * Called before a CMS update is issued, with the server's state still
     * locked for synchronization.
     * @param cms the server interface
     * @throws CommunicationException if an error is encountered processing
     * the events
     */
    void onBeforeUpdate(Cloud9CMSServer cms) throws CommunicationException;

    /**
     * Called after a CMS update is issued, with the server's state still
     * locked for synchronization.
     * @param cms the server interface
     * @throws CommunicationException if an error is encountered processing
     * the events
     */
    void onAfterUpdate(Cloud9CMSServer cms) throws CommunicationException;

    /**
     * Called while the server's state is still locked for synchronization.
     * Executed only when the application starts for the very first time on the device, and
     * indicates that the application should perform actions that will ensure that the favorites
     * and shelf item optimally reflect the user's current preferred browsing experience.
     *
     * @param cms the cms interface
     * @throws CommunicationException if an error is encountered processing
     * the events
     */
    void onFirstRun(Cloud9CMSServer cms) throws CommunicationException;

    /**
     * Notification that an update of a given type has taken place
     * for a particular CMS item.
     * Only executed if the given item has been found to be out of date
     * and been updated.
     * @param update the nature of the update
     * @param cms the server interface
     * @param item the item being updated
     * @throws CommunicationException if an error is encountered processing the events
     */
    void onItemUpdated(Update update, Cloud9CMSServer cms, CMSItem item)
        throws CommunicationException;
}
