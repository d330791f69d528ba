package com.amazon.spdy.core;

import com.amazon.spdy.core.frame.Frame;

/**
 * Interface for an object to receive a parsed SPDY frame for higher level
 * processing.
 */
public interface FrameReceiver {
    /**
     * Receives one parsed Frame for higher level processing.
     *
     * @param frame Frame to receive
     */
    public void receiveFrame(Frame<?> frame);

}
