// Stand-in for the Chromium engine's org.chromium.net.NetworkChangeNotifier (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.net;

public class NetworkChangeNotifier {
    public static void removeConnectionTypeObserver(org.chromium.net.NetworkChangeNotifier$ConnectionTypeObserver a0) {}
    public static void addConnectionTypeObserver(org.chromium.net.NetworkChangeNotifier$ConnectionTypeObserver a0) {}
    public static boolean isInitialized() {return false;}
    public static boolean isOnline() {return false;}
}
