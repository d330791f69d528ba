package com.amazon.spdy.core;

import com.amazon.spdy.core.frame.Frame;

/**
 * Interface for an object which accepts a single Frame for sending it
 * out on the wire.
 */
public interface FrameSender {
    /**
     * Sends a Frame on the wire.
     *
     * @param frame Frame to send
     */
    public void sendFrame(Frame<?> frame);

}
