/*
 * Handles clicks from the Echo toolbar's buttons, with the id given at construction choosing the
 * action. Id 0 opens or closes the menu panel. Any other id switches desktop mode, refreshes the
 * button and shows a toast with the new mode.
 */
package com.amazon.slate.echo.browser.toolbar;

import android.view.View;

import gen.base_module.R;

import org.chromium.ui.widget.Toast;

/** A shared Listener class for button click events on {@link EchoToolbar} */
public final class EchoToolbarClickListener implements View.OnClickListener {
    public final EchoToolbar toolbar;
    public final int classId;

    public EchoToolbarClickListener(EchoToolbar toolbar, int classId) {
        this.classId = classId;
        this.toolbar = toolbar;
    }

    @Override
    public final void onClick(View view) {
        switch (classId) {
            case 0:
                View panel = toolbar.mMenuPanel;
                // A panel that is missing or not visible gets shown, which inflates it on first
                // use.
                if (panel != null && panel.getVisibility() == View.VISIBLE) {
                    toolbar.toggleMenuPanel(View.GONE);
                } else {
                    toolbar.toggleMenuPanel(View.VISIBLE);
                }
                break;
            default:
                toolbar.mToggleAction.run();
                toolbar.updateDesktopModeButton();

                // Read after the toggle has run, so the toast reports the new mode.
                boolean isDesktopMode = toolbar.mActivity.getActivityTab().getWebContents()
                        .getNavigationController().getUseDesktopUserAgent();

                // The previous toast is cancelled first, so repeated taps don't queue messages.
                if (toolbar.mCurrentToast != null) {
                    toolbar.mCurrentToast.cancel();
                }
                toolbar.mCurrentToast = Toast.makeText(toolbar.mActivity,
                        isDesktopMode ? R.string.toolbar_enabling_desktop_mode
                                      : R.string.toolbar_disabling_desktop_mode,
                        Toast.LENGTH_SHORT);
                toolbar.mCurrentToast.show();
        }
    }
}
