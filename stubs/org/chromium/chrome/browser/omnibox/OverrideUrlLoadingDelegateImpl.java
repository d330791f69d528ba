// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.OverrideUrlLoadingDelegateImpl (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.omnibox;

public class OverrideUrlLoadingDelegateImpl implements org.chromium.chrome.browser.omnibox.OverrideUrlLoadingDelegate {
}
