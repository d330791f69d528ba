package com.amazon.kindle.cmsold.api;

/**
 * Update begun on a CMS server: each item's accumulated changes go out through the strategy, and
 * close ends the update.
 */
public final class Update {

    Update(UpdateStrategy strategy) {
        m_strategy = strategy;
    }

    public final void updateItem(Item item) throws CommunicationException {
        // Items are AbstractItems, which collect their changes in an UpdateInfo.
        m_strategy.update(item.getUserId(), item.getLibraryId(), item.getId(),
                ((AbstractItem<?>) item).getUpdateInfo());
    }

    public final void close() throws CommunicationException {
        m_strategy.close();
    }

    private final UpdateStrategy m_strategy;
}
