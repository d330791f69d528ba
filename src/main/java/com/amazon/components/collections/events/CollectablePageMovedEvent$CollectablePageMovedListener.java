/*
 * Parameterless callback fired when a collectable page is moved, carrying no details.
 */
package com.amazon.components.collections.events;

public interface CollectablePageMovedEvent$CollectablePageMovedListener extends Event$EventListener {
    void onCollectablePageMoved();
}
