// Stand-in for the older Chromium engine's org.chromium.chrome.browser.infobar.InfoBarContainer: a tab's infobars,
// the front one first, kept as the tab's user data.
package org.chromium.chrome.browser.infobar;

import org.chromium.base.UserData;

import java.util.ArrayList;
import java.util.List;

public class InfoBarContainer implements UserData {
    public static final Class<InfoBarContainer> USER_DATA_KEY = InfoBarContainer.class;

    public final List<InfoBar> mInfoBars = new ArrayList<>();

    public List<InfoBar> getInfoBarsForTesting() {
        return mInfoBars;
    }
}
