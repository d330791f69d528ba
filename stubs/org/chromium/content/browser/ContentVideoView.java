// Stand-in for the old Chromium engine's org.chromium.content.browser.ContentVideoView: the engine's
// full-screen video view. No video plays here, so there is never one.
package org.chromium.content.browser;

import android.content.Context;
import android.widget.FrameLayout;

public class ContentVideoView extends FrameLayout {
    public ContentVideoView(Context context) {
        super(context);
    }

    public static ContentVideoView getContentVideoView() {
        return null;
    }

    public void exitFullscreen(boolean relaseMediaPlayer) {}
}
