package com.amazon.spdy.core.frame;

/**
 * Superclass for control Frames. Control Frames are instances
 * of {@link Frame Frame<F extends Flag>} whose headers are
 * {@link ControlFrameHeader}s carrying a {@link ControlFrameType}.
 *
 * @see Frame
 * @see DataFrame
 */
public abstract class ControlFrame<F extends Flag> extends Frame<F> {
    /**
     * Creates a new ControlFrame.
     *
     * @param header header for the frame
     *
     * The header cannot be changed after this instance is created.
     */
    protected ControlFrame(ControlFrameHeader header) {
        super(header);
    }

    @Override
    public synchronized ControlFrameHeader getHeader() {
        // This cast cannot fail: the only constructor takes a ControlFrameHeader, and Frame keeps
        // it in a final field.
        return (ControlFrameHeader) super.getHeader();
    }
}
