/*
 * Concrete toggleable left panel item that adds only an always-true allowed check to the inherited
 * dark mode switching behavior.
 */
package com.amazon.slate.sidepanel;

public class ToggleDarkThemeLeftPanelItem extends ToggleableLeftPanelItem {

    public ToggleDarkThemeLeftPanelItem(Runnable onAction,
            int onTitleRes,
            Runnable offAction,
            int offTitleRes,
            int iconRes) {
        super(onAction, onTitleRes, offAction, offTitleRes, iconRes);
    }

    public boolean isAllowed() {
        return true;
    }
}
