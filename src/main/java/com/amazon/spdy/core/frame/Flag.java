package com.amazon.spdy.core.frame;

/**
 * Bit positions must lie in 0..7; Frame rejects any others with IllegalArgumentException.
 */
public interface Flag {
    /**
     * Returns the bit position corresponding to this instance.
     * @return position
     */
    public int getBitPosition();
}
