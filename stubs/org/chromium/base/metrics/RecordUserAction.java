// Stand-in for the Chromium engine's org.chromium.base.metrics.RecordUserAction (not in this tree):
// user actions are kept in a list tests can read, instead of going to the engine.
package org.chromium.base.metrics;

import java.util.ArrayList;
import java.util.List;

public class RecordUserAction {
    public static final List<String> sActions = new ArrayList<>();

    public static void record(String action) {
        sActions.add(action);
    }
}
