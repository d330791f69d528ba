// Stand-in for the Chromium engine's org.chromium.chrome.browser.crypto.CipherFactory (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.crypto;

public class CipherFactory {
}
