// Stand-in for the old Chromium engine's org.chromium.content.browser.ContentVideoViewClient: how the
// engine asks the embedder to show and remove its full-screen video view.
package org.chromium.content.browser;

import android.view.View;

public interface ContentVideoViewClient {
    void onShowCustomView(View view);

    void onDestroyContentVideoView();
}
