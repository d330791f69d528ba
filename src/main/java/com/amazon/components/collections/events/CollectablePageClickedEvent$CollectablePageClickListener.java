/*
 * Callback for a click on a collectable page, receiving the page and its integer position.
 */
package com.amazon.components.collections.events;

import com.amazon.components.collections.model.CollectablePage;

public interface CollectablePageClickedEvent$CollectablePageClickListener extends Event$EventListener {
    void onCollectablePageClick(CollectablePage collectablePage, int position);
}
