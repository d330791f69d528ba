package com.amazon.slate;

/**
 * Told of application-wide events: the application going to the background or foreground, and
 * each broadcast it is about to send, which any observer may hold back.
 */
public interface SlateApplicationObserver {
    /** Whether the broadcast about to be sent may go out. */
    default boolean onSendBroadcast() {
        return true;
    }

    default void onApplicationToBackground() {}

    default void onApplicationToForeground() {}
}
