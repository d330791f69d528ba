// Stand-in for the Chromium engine's org.chromium.base.metrics.RecordUserAction (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.base.metrics;

public class RecordUserAction {
    public static void record(java.lang.String a0) {}
}
