// Stand-in for the Chromium engine's org.chromium.ui.InsetObserver (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.ui;

public class InsetObserver {
}
