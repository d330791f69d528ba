/*
 * Maps the new engine's domain to the histogram recorded when the default switches away from bing.
 * It is stored in sHistMap under "bing" and has no "bing" key.
 */
package com.amazon.slate.preferences;

import java.util.HashMap;

public class SlateSearchEnginePreference$1 extends HashMap<String, String> {
    public SlateSearchEnginePreference$1(SlateSearchEnginePreference slateSearchEnginePreference) {
        put("yahoo", "SlateSearchEnginePreference.BINGTOYAHOO");
        put("google", "SlateSearchEnginePreference.BINGTOGOOGLE");
        put("other", "SlateSearchEnginePreference.BINGTOOTHER");
    }
}
