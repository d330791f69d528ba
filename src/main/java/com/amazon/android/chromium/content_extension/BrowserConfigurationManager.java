/*
 * Passes named configuration settings to native code, either as a whole map or as one key and
 * value. The map is flattened into two parallel arrays first.
 */
package com.amazon.android.chromium.content_extension;

import java.util.Iterator;
import java.util.Map;

import org.chromium.base.JNINamespace;

@JNINamespace("iron")
public class BrowserConfigurationManager {
    public void setConfigForConfiguration(String configurationId, Map<String, String> config) {
        // convert map to arrays
        String[] keys = new String[config.size()];
        String[] values = new String[config.size()];
        // keys[i] and values[i] are filled from the same entry, so the two arrays stay paired by
        // index. Their order follows the map's iteration order.
        int i = 0;
        Iterator it = config.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            keys[i] = (String) pair.getKey();
            // The post-increment moves i forward only after the value is stored, so the key and
            // value of an entry share one index.
            values[i++] = (String) pair.getValue();
        }

        nativeSetConfigForConfiguration(configurationId, keys, values);
    }

    public void setConfigKeyAndValueForConfiguration(String configurationId,
                                                     String key, String value) {
        nativeSetConfigKeyAndValueForConfiguration(configurationId, key, value);
    }

    private native void nativeSetConfigForConfiguration(String configurationId,
                                                        String[] keys, String[] values);

    private native void nativeSetConfigKeyAndValueForConfiguration(String configurationId,
                                                                   String key, String value);
}
