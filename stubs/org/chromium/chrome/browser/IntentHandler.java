// Stand-in for the Chromium engine's org.chromium.chrome.browser.IntentHandler (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser;

public class IntentHandler {
    public static boolean hasAnyIncognitoExtra(android.os.Bundle a0) {return false;}
    public static java.lang.String getUrlFromIntent(android.content.Intent a0) {return null;}
    public static int getBringTabToFrontId(android.content.Intent a0) {return 0;}
    public static java.lang.Object createTrustedOpenNewTabIntent(java.lang.Object a0, boolean a1) {return null;}
}
