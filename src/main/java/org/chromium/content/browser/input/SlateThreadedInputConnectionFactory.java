// Written from its callers: the members they name, with no behaviour yet.
package org.chromium.content.browser.input;

public class SlateThreadedInputConnectionFactory {
    public SlateThreadedInputConnectionFactory() {}
    public SlateThreadedInputConnectionFactory(android.app.Activity a0, boolean a1, int a2) {}
}
