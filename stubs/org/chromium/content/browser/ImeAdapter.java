// Stand-in for the old Chromium engine's org.chromium.content.browser.ImeAdapter: the bridge to the
// keyboard; no field of a page takes text here, so it asks for no input type.
package org.chromium.content.browser;

public class ImeAdapter {
    public int getInputTypeFlags() {
        return 0;
    }

    /** The older engine's: what makes the keyboard's connection to the page's fields. */
    public org.chromium.content.browser.input.SlateThreadedInputConnectionFactory mInputConnectionFactory;

    public void setInputConnectionFactory(
            org.chromium.content.browser.input.SlateThreadedInputConnectionFactory inputConnectionFactory) {
        mInputConnectionFactory = inputConnectionFactory;
    }
}
