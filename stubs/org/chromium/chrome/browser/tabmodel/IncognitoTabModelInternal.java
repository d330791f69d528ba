// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.IncognitoTabModelInternal (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.tabmodel;

public interface IncognitoTabModelInternal extends org.chromium.chrome.browser.tabmodel.TabModel {
}
