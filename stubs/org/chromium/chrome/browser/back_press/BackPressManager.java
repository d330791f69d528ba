// Stand-in for the Chromium engine's org.chromium.chrome.browser.back_press.BackPressManager (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.back_press;

public class BackPressManager {
    public java.util.function.BooleanSupplier slateOverride;
}
