// Stand-in for the Chromium engine's org.chromium.chrome.browser.LaunchIntentDispatcher$Creator (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser;

public class LaunchIntentDispatcher$Creator {
    public java.lang.Class getActivityClass(android.app.Activity a0, android.content.Intent a1) {return null;}
    public org.chromium.chrome.browser.LaunchIntentDispatcher createLaunchIntentDispatcher(android.app.Activity a0, android.content.Intent a1) {return null;}
}
