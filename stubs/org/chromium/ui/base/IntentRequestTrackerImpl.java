// Stand-in for the Chromium engine's org.chromium.ui.base.IntentRequestTrackerImpl (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.ui.base;

public class IntentRequestTrackerImpl {
}
