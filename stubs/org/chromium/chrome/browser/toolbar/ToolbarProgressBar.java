// Stand-in for the Chromium engine's org.chromium.chrome.browser.toolbar.ToolbarProgressBar: the page load
// progress line under the toolbar.
package org.chromium.chrome.browser.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ToolbarProgressBar extends ImageView {
    public float mProgress;

    public ToolbarProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        mProgress = progress;
        setVisibility(progress > 0f && progress < 1f ? VISIBLE : INVISIBLE);
    }

    public float getProgress() {
        return mProgress;
    }

    public int mThemeColor;

    /** The progress line takes the given toolbar color. */
    public void setThemeColor(int color, boolean isIncognito) {
        mThemeColor = color;
        setColorFilter(color);
    }

    /** The older engine's: a load starts; the line shows from its start. */
    public void start() {
        setProgress(0f);
        setVisibility(VISIBLE);
    }

    /** The older engine's: the load finished; the line hides. */
    public void finish(boolean delayed) {
        mProgress = 1f;
        setVisibility(INVISIBLE);
    }
}
