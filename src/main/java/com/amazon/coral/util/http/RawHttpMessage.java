/*
 * Computes one hash over every byte of the raw message at construction, using unsigned byte values
 * and a multiplier of 31, and hashCode returns that stored value.
 */
package com.amazon.coral.util.http;

abstract class RawHttpMessage implements HttpMessage {

    private final int hash;

    protected RawHttpMessage(byte[] bytes) {
        if (bytes == null) {
            throw new IllegalArgumentException();
        }
        int hash = 0;
        for (byte b : bytes) {
            hash = (hash * 31) + (b & 0xff);
        }
        this.hash = hash;
    }
    
    @Override
    public int hashCode() {
        return hash; 
    }
}
