/*
 * Maps the new engine's domain to the histogram recorded when the default switches away from an
 * unrecognised engine. It is stored under "other", and only this map also covers other-to-other.
 */
package com.amazon.slate.preferences;

import java.util.HashMap;

public class SlateSearchEnginePreference$4 extends HashMap<String, String> {
    public SlateSearchEnginePreference$4(SlateSearchEnginePreference slateSearchEnginePreference) {
        put("yahoo", "SlateSearchEnginePreference.OTHERTOYAHOO");
        put("google", "SlateSearchEnginePreference.OTHERTOGOOGLE");
        put("bing", "SlateSearchEnginePreference.OTHERTOBING");
        put("other", "SlateSearchEnginePreference.OTHERTOOTHER");
    }
}
