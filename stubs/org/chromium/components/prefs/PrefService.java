// Stand-in for the Chromium engine's org.chromium.components.prefs.PrefService: a profile's preferences. The engine
// keeps them; here they are kept in the plain store of J.N, by preference name, and this object is the handle.
package org.chromium.components.prefs;

public class PrefService {
    public final Object mNativePrefServiceAndroid = this;

    public boolean getBoolean(String name) {
        return J.N.MzIXnlkD(mNativePrefServiceAndroid, name);
    }

    public void setBoolean(String name, boolean value) {
        J.N.sPrefs.put(name, value);
    }
}
