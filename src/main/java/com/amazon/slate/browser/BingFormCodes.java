// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser;

public class BingFormCodes {
    public static com.amazon.slate.browser.BingFormCodes$FormCodeResolver getResolver() {return null;}
    public static java.security.SecureRandom SECURE_RANDOM;
}
