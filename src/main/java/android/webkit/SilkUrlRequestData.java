/*
 * Holds one integer value, set only through its private constructor, and declares native getters
 * and setters for a proxy auth token, two proxy locations and a user-agent override.
 */
package android.webkit;

public class SilkUrlRequestData {

    private int mData = 0;

    private SilkUrlRequestData(int data) {
        this.mData = data;
    }

    public native String getSilkProxyAuthToken();

    public native String getSilkProxyLocation();

    public native String getSystemProxyLocation();

    public native String getUserAgentOverride();

    public native void setSilkProxyAuthToken(String str);

    public native void setSilkProxyLocation(String str);

    public native void setSystemProxyLocation(String str);

    public native void setUserAgentOverride(String str);
}
