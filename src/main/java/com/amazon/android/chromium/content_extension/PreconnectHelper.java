package com.amazon.android.chromium.content_extension;

import java.util.Map;

import org.chromium.base.JNINamespace;

/*
 * Preconnect helper class
 */
@JNINamespace("iron")
public class PreconnectHelper {
    /**
     * Preconnect to the specified set of urls
     *
     * @param preconnectMap the map of urls to preconnect to and the number of connections to create for each url
     */
    public static void preconnect(Map<String, Integer> preconnectMap) {
        if (preconnectMap == null || preconnectMap.size() == 0) {
            return;
        }

        // These are parallel arrays: urls[i] pairs with amounts[i], in the map's iteration order.
        int[] amounts = new int[preconnectMap.size()];
        String[] urls = new String[preconnectMap.size()];

        int idx = 0;
        for (Map.Entry<String, Integer> e : preconnectMap.entrySet()) {
            // A null count in the map throws NullPointerException when it is unboxed.
            amounts[idx] = e.getValue();
            urls[idx] = e.getKey();
            idx++;
        }

        nativePreconnect(urls, amounts);
    }

    private static native void nativePreconnect(String[] urls, int[] amt);
}
