// Stand-in for the Chromium engine's org.chromium.chrome.browser.ui.native_page.NativePage: a browser page
// drawn by Android views instead of web contents.
package org.chromium.chrome.browser.ui.native_page;

import android.view.View;

public interface NativePage {
    View getView();

    String getTitle();

    String getUrl();

    String getHost();

    void updateForUrl(String url);

    void destroy();
}
