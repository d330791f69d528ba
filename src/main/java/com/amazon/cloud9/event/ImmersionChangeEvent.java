/*
 * Event with no payload; accept hands it to the observer's handle overload for this type.
 */
package com.amazon.cloud9.event;

public class ImmersionChangeEvent extends Event {

    @Override
    public void accept(final EventObserver observer) {
        observer.handle(this);
    }

}
