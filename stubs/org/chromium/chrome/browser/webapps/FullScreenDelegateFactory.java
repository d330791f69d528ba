// Stand-in for the older Chromium engine's org.chromium.chrome.browser.webapps.FullScreenDelegateFactory: the
// delegates of a tab that fills the screen (no browser controls); the engine's default delegates serve here.
package org.chromium.chrome.browser.webapps;

import org.chromium.chrome.browser.tab.TabDelegateFactory;

public class FullScreenDelegateFactory implements TabDelegateFactory {}
