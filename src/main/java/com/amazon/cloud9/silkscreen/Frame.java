/*
 * Mutable holder for one encoded packet and its timestamp in nanoseconds.
 */
package com.amazon.cloud9.silkscreen;

public class Frame {
    public byte[] bytes;
    public long timeStampNanos;

    @Override
    public String toString() {
        // bytes must be set before this is called.
        return super.toString() + "<size=" + bytes.length + " timeStampNanos=" + timeStampNanos + ">";
    }
}
