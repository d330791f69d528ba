// Stand-in for the Chromium engine's org.chromium.chrome.browser.toolbar.menu_button.MenuButton (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.toolbar.menu_button;

public class MenuButton extends android.widget.FrameLayout {
    public MenuButton(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public java.lang.Object mMenuImageButton;
}
