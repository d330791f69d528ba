// Stand-in for the old Chromium engine's org.chromium.content.browser.RenderingStats: the counters of
// the engine's compositor, by name.
package org.chromium.content.browser;

import java.util.Map;

public class RenderingStats {
    private final Map<String, Long> mLongValues;
    private final Map<String, Double> mDoubleValues;

    RenderingStats(Map<String, Long> longValues, Map<String, Double> doubleValues) {
        mLongValues = longValues;
        mDoubleValues = doubleValues;
    }

    public Map<String, Long> getLongValues() {
        return mLongValues;
    }

    public Map<String, Double> getDoubleValues() {
        return mDoubleValues;
    }
}
