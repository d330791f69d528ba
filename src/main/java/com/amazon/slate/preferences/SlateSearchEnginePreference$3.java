/*
 * Maps the new engine's domain to the histogram recorded when the default switches away from
 * google. It is stored in sHistMap under "google" and has no "google" key.
 */
package com.amazon.slate.preferences;

import java.util.HashMap;

public class SlateSearchEnginePreference$3 extends HashMap<String, String> {
    public SlateSearchEnginePreference$3(SlateSearchEnginePreference slateSearchEnginePreference) {
        put("yahoo", "SlateSearchEnginePreference.GOOGLETOYAHOO");
        put("bing", "SlateSearchEnginePreference.GOOGLETOBING");
        put("other", "SlateSearchEnginePreference.GOOGLETOOTHER");
    }
}
