/*
 * Maps the new engine's domain to the histogram recorded when the default switches away from
 * yahoo. It is stored in sHistMap under "yahoo" and has no "yahoo" key.
 */
package com.amazon.slate.preferences;

import java.util.HashMap;

public class SlateSearchEnginePreference$2 extends HashMap<String, String> {
    public SlateSearchEnginePreference$2(SlateSearchEnginePreference slateSearchEnginePreference) {
        put("bing", "SlateSearchEnginePreference.YAHOOTOBING");
        put("google", "SlateSearchEnginePreference.YAHOOTOGOOGLE");
        put("other", "SlateSearchEnginePreference.YAHOOTOOTHER");
    }
}
