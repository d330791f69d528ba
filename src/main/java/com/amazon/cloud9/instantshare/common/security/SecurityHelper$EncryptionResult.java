package com.amazon.cloud9.instantshare.common.security;

public class SecurityHelper$EncryptionResult {
    public byte[] data;
    public byte[] initVector;
}
