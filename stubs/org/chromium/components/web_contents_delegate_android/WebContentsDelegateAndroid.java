// Stand-in for the Chromium engine's org.chromium.components.web_contents_delegate_android
// .WebContentsDelegateAndroid: the embedder's hooks for one web contents; each default is what the
// engine does without an embedder.
package org.chromium.components.web_contents_delegate_android;

import android.graphics.Rect;
import android.view.KeyEvent;

import org.chromium.content.browser.ContentViewCore;

/**
 * Every void hook has an empty body, and every boolean hook returns false; a subclass overrides
 * the hooks it handles.
 */
public class WebContentsDelegateAndroid {
    public boolean addMessageToConsole(int level, String message, int lineNumber, String sourceId) {
        return false;
    }

    public boolean addNewContents(int nativeSourceWebContents, int nativeWebContents, int disposition,
            Rect initialPosition, boolean isUserGesture) {
        return false;
    }

    public void closeContents() {}

    public void handleKeyboardEvent(KeyEvent event) {}

    public void onLoadProgressChanged(int progress) {}

    public void onLoadStarted() {}

    public void onLoadStopped() {}

    public void navigationStateChanged(int flags) {}

    public boolean takeFocus(boolean reverse) {
        return false;
    }

    public void rendererUnresponsive() {}

    public void rendererResponsive() {}

    public void showRepostFormWarningDialog(ContentViewCore contentViewCore) {}

    public void toggleFullscreenModeForTab(boolean enterFullscreen) {}

    public boolean isFullscreenForTabOrPending() {
        return false;
    }
}
