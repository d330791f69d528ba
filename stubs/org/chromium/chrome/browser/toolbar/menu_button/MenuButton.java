// Stand-in for the Chromium engine's org.chromium.chrome.browser.toolbar.menu_button.MenuButton: the toolbar's
// menu button.
package org.chromium.chrome.browser.toolbar.menu_button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageButton;

public class MenuButton extends FrameLayout {
    public ImageButton mMenuImageButton;

    public MenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mMenuImageButton = findViewById(org.chromium.chrome.R.id.menu_button);
    }
}
