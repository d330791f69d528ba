// Stand-in for the older Chromium engine's org.chromium.chrome.browser.infobar.InfoBar: a bar above a tab's page,
// with its view.
package org.chromium.chrome.browser.infobar;

import android.view.View;

public class InfoBar {
    public View mView;
}
