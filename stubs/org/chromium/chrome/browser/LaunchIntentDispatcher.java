// Stand-in for the Chromium engine's org.chromium.chrome.browser.LaunchIntentDispatcher (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser;

public class LaunchIntentDispatcher {
    public LaunchIntentDispatcher() {}
    public static org.chromium.chrome.browser.LaunchIntentDispatcher$Creator creator;
    public LaunchIntentDispatcher(android.app.Activity a0, android.content.Intent a1) {}
}
