package org.chromium.content.browser.input;

public class SlateThreadedInputConnectionFactory {
}
