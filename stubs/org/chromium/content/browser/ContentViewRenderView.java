// Stand-in for the old Chromium engine's org.chromium.content.browser.ContentViewRenderView: the
// surface the engine's compositor draws into. Nothing is composited here.
package org.chromium.content.browser;

import android.content.Context;
import android.widget.FrameLayout;

import org.chromium.ui.base.WindowAndroid;

public class ContentViewRenderView extends FrameLayout {
    public ContentViewRenderView(Context context, WindowAndroid rootWindow) {
        super(context);
    }

    public void setCurrentContentView(ContentView contentView) {}

    public void setOverlayVideoMode(boolean enabled) {}

    public void destroy() {}
}
