// Stand-in for the Chromium engine's org.chromium.cc.input.BrowserControlsState: whether the browser controls
// (toolbar) are shown, hidden or may be either.
package org.chromium.cc.input;

public interface BrowserControlsState {
    int SHOWN = 1;
    int HIDDEN = 2;
    int BOTH = 3;
}
