// Stand-in for the Chromium engine's org.chromium.chrome.browser.document.ChromeLauncherActivity (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.document;

public class ChromeLauncherActivity extends android.app.Activity {
}
