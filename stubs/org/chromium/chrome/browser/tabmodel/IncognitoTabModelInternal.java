// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.IncognitoTabModelInternal.
package org.chromium.chrome.browser.tabmodel;

public interface IncognitoTabModelInternal extends TabModel {}
