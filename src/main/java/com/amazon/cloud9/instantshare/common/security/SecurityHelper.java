package com.amazon.cloud9.instantshare.common.security;

public class SecurityHelper {
    public byte[] getKey() {return null;}
    public byte[] hashAndSalt(byte[] a0, byte[] a1) {return null;}
    public static boolean compareBytes(java.lang.Object a0, byte[] a1) {return false;}
    public static java.lang.Object LOGGER;
    public com.amazon.slate.browser.InstantShareActivity mContext;
    public java.lang.String mPairedDeviceId;
    public static java.lang.Object SECURE_RANDOM;
}
