// Stand-in for a device SDK's com.amazon.device.ads.AdError (not in this tree): a plain stand-in with the members the code calls.
package com.amazon.device.ads;

public class AdError {
    public java.lang.Object getCode() {return null;}
    public int getMessage() {return 0;}
    public static java.lang.Object ErrorCode;
}
