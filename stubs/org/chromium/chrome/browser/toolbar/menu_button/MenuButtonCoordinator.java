// Stand-in for the Chromium engine's org.chromium.chrome.browser.toolbar.menu_button.MenuButtonCoordinator:
// the menu button opens the app menu.
package org.chromium.chrome.browser.toolbar.menu_button;

import android.view.View;

import org.chromium.base.supplier.OneshotSupplier;
import org.chromium.chrome.browser.ui.appmenu.AppMenuCoordinator;

public class MenuButtonCoordinator {
    public final MenuButton mMenuButton;
    public final OneshotSupplier mAppMenuCoordinatorSupplier;

    public MenuButtonCoordinator(OneshotSupplier appMenuCoordinatorSupplier, View root) {
        mAppMenuCoordinatorSupplier = appMenuCoordinatorSupplier;
        View button = root.findViewById(org.chromium.chrome.R.id.menu_button_wrapper);
        mMenuButton = button instanceof MenuButton ? (MenuButton) button : null;
        View clickable = mMenuButton != null && mMenuButton.mMenuImageButton != null
                ? mMenuButton.mMenuImageButton : mMenuButton;
        if (clickable != null) {
            // The engine opens the menu through a touch helper that allows dragging into it; this
            // stub opens it on a plain click.
            clickable.setOnClickListener(v -> showAppMenu(v));
        }
    }

    public boolean showAppMenu(View anchor) {
        AppMenuCoordinator coordinator = (AppMenuCoordinator) mAppMenuCoordinatorSupplier.get();
        return coordinator != null && coordinator.getAppMenuHandler().showAppMenu(anchor, false);
    }
}
