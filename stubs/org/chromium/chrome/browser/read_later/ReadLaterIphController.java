// Stand-in for the Chromium engine's org.chromium.chrome.browser.read_later.ReadLaterIphController: the help
// bubble on the menu button that points at "save for later".
package org.chromium.chrome.browser.read_later;

import android.view.View;

import org.chromium.chrome.browser.user_education.UserEducationHelper;

public class ReadLaterIphController {
    public final View mToolbarMenuButton;
    public final UserEducationHelper mUserEducationHelper;
    /** Whether the bubble is showing (the menu item is highlighted meanwhile). */
    public boolean mShowing;

    public ReadLaterIphController(View toolbarMenuButton, UserEducationHelper userEducationHelper) {
        mToolbarMenuButton = toolbarMenuButton;
        mUserEducationHelper = userEducationHelper;
    }
}
