// Stand-in for the Chromium engine's org.chromium.chrome.browser.crypto.CipherFactory: encrypts the incognito
// tab state (not written here, since incognito tabs are not saved).
package org.chromium.chrome.browser.crypto;

public class CipherFactory {}
