// Stand-in for the Chromium engine's org.chromium.components.prefs.PrefService (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.components.prefs;

public class PrefService {
    public java.lang.Object mNativePrefServiceAndroid;
}
