// Stand-in for the Chromium engine's org.chromium.chrome.browser.password_manager.PasswordManagerLauncher (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.password_manager;

public class PasswordManagerLauncher {
    public static java.lang.Object showPasswordSettings(java.lang.Object a0, org.chromium.chrome.browser.profiles.Profile a1, int a2, java.lang.Object a3, boolean a4) {return null;}
}
