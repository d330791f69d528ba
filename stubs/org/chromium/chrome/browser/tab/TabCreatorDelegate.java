// Stand-in for the Chromium engine's org.chromium.chrome.browser.tab.TabCreatorDelegate: the hook (installed
// in TabImpl.tabCreatorDelegate) that builds each new tab object.
package org.chromium.chrome.browser.tab;

import org.chromium.chrome.browser.profiles.Profile;

public abstract class TabCreatorDelegate {
    public abstract TabImpl create(int id, Profile profile, Integer launchType);
}
