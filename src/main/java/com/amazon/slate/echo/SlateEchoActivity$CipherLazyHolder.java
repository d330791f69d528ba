/*
 * Holds one shared CipherFactory, created when this class is first initialized.
 */
package com.amazon.slate.echo;

import org.chromium.chrome.browser.crypto.CipherFactory;

public abstract class SlateEchoActivity$CipherLazyHolder {
    public static final CipherFactory sCipherInstance = new CipherFactory();
}
