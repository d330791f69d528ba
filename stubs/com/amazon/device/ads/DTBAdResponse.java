// Stand-in for a device SDK's com.amazon.device.ads.DTBAdResponse (not in this tree): a plain stand-in with the members the code calls.
package com.amazon.device.ads;

public class DTBAdResponse {
    public java.util.HashMap<java.lang.String,java.lang.Object> getRenderingMap() {return null;}
    public java.lang.Object getRenderingBundle() {return null;}
}
