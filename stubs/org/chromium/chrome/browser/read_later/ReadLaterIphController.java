// Stand-in for the Chromium engine's org.chromium.chrome.browser.read_later.ReadLaterIphController (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.read_later;

public class ReadLaterIphController {
    public android.view.View mToolbarMenuButton;
    public org.chromium.chrome.browser.user_education.UserEducationHelper mUserEducationHelper;
}
