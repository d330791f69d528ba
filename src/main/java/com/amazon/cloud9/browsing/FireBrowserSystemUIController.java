/*
 * Sets the system UI flags on the browser view for each window mode: normal mode keeps only a
 * stable layout, while fullscreen hides the navigation and status bars with immersive or
 * sticky-immersive behaviour. During fullscreen a visibility listener returns the activity to
 * NORMAL when the bars reappear while it has focus. restoreFullScreenIfNecessary reapplies the
 * fullscreen flags when the fullscreen flag was dropped but an immersive flag remains.
 */
package com.amazon.cloud9.browsing;

import android.view.View;

import com.amazon.cloud9.WindowMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fire TV implementation of {@link BrowserSystemUIController}. It sets specific system ui flags
 * for normal and fullscreen window modes.
 */
public class FireBrowserSystemUIController extends BrowserSystemUIController {
    private static final Logger log = LoggerFactory.getLogger(FireBrowserSystemUIController.class);

    final private BrowserActivity activity;

    public FireBrowserSystemUIController(BrowserActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void requestNormalMode() {
        final BrowserView browserView = activity.getBrowserView();
        // Replaces all flags with LAYOUT_STABLE alone, clearing any fullscreen or immersive flags;
        // the listener set by a fullscreen request stays installed.
        browserView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    protected void requestFullScreenMode(boolean hideStatusBar) {
        final BrowserView browserView = activity.getBrowserView();
        setFullscreenFlags(hideStatusBar);

        // Each fullscreen request replaces this listener, which asks for NORMAL only when the
        // visibility is exactly SYSTEM_UI_FLAG_VISIBLE and the activity has window focus, so
        // changes while another window holds focus are ignored.
        browserView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (activity.hasWindowFocus() && (visibility == View.SYSTEM_UI_FLAG_VISIBLE)) {
                    activity.requestWindowMode(WindowMode.NORMAL);
                }
            }
        });
    }

    private void setFullscreenFlags(boolean hideStatusBar) {
        final BrowserView browserView = activity.getBrowserView();
        int flags =  View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        // Sticky immersive mode is used only when the status bar is to be hidden
        if (hideStatusBar) {
            // With sticky immersive the bars shown by a swipe are transient and the flags stay
            // set, whereas plain immersive clears them when the bars appear, which triggers the
            // listener above.
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE;
        }

        browserView.setSystemUiVisibility(flags);
    }

    @Override
    public void restoreFullScreenIfNecessary() {
        BrowserView browserView = activity.getBrowserView();
        // Example: IMMERSIVE_STICKY still set but FULLSCREEN cleared gives fullscreen false and
        // immersiveSticky true, so the flags are reset with hideStatusBar true.
        boolean fullscreen = (browserView.getSystemUiVisibility() &  View.SYSTEM_UI_FLAG_FULLSCREEN)
                == View.SYSTEM_UI_FLAG_FULLSCREEN;
        boolean immersiveSticky = (browserView.getSystemUiVisibility() &  View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                == View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        boolean immersive = (browserView.getSystemUiVisibility() &  View.SYSTEM_UI_FLAG_IMMERSIVE)
                == View.SYSTEM_UI_FLAG_IMMERSIVE;

        if (!fullscreen && (immersiveSticky || immersive)) {
            setFullscreenFlags(immersiveSticky);
        }
    }
}
