package org.chromium.content.browser.input;

public class SlateThreadedInputConnectionFactory {
    public SlateThreadedInputConnectionFactory() {}
    public SlateThreadedInputConnectionFactory(android.app.Activity a0, boolean a1, int a2) {}
}
