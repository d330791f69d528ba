// Stand-in for the Chromium engine's org.chromium.chrome.browser.readaloud.ReadAloudController (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.readaloud;

public class ReadAloudController {
    public org.chromium.base.ObserverList mReadabilityUpdateObserverList;
}
