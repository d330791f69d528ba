package com.amazon.coral.util.http.uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class LabelValues {
    private final Map<String, List<CharSequence>> map =
        new HashMap<String, List<CharSequence>>();

    /**
     * Returns {@link Iterable} over values for the specified label.
     *
     * @param label label.
     */
    public Iterable<CharSequence> getLabelValues(String label) {
        // Returns null, not an empty iterable, for an unknown label. CompositeMatch relies on that
        // null to try the next match.
        return map.get(label);
    }

    /**
     * Set of labels contained by this match.
     */
    public Iterable<String> getKeys() {
        return map.keySet();
    }

    /**
     * Adds the specified <code>value</code> for the specified
     * <code>label</code>.
     *
     * @param label label to add value for.
     * @param value value to add for label.
     */
    public void addLabelValue(String label, CharSequence value) {
        // Values keep their insertion order, and duplicates are kept.
        List<CharSequence> values = map.get(label);
        if (values == null) {
            values = new ArrayList<CharSequence>();
            map.put(label, values);
        }
        values.add(value);
    }
}
