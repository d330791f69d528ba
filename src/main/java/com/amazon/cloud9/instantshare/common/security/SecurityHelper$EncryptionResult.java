package com.amazon.cloud9.instantshare.common.security;

/** An encrypted message and the initialisation vector it was encrypted with. */
public class SecurityHelper$EncryptionResult {
    public final byte[] data;
    public final byte[] initVector;

    public SecurityHelper$EncryptionResult(byte[] data, byte[] initVector) {
        this.data = data;
        this.initVector = initVector;
    }
}
