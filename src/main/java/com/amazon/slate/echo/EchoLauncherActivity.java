/*
 * Launcher activity that adds nothing to ChromeLauncherActivity's behavior.
 */
package com.amazon.slate.echo;

import org.chromium.chrome.browser.document.ChromeLauncherActivity;

public class EchoLauncherActivity extends ChromeLauncherActivity {
}
