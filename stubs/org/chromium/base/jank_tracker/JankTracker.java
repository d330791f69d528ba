// Stand-in for the Chromium engine's org.chromium.base.jank_tracker.JankTracker (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.base.jank_tracker;

public class JankTracker {
}
