// Stand-in for the Chromium engine's org.chromium.net.NetworkChangeNotifier: the engine's network
// watcher, not rebuilt; it reports the device online and keeps its connection-type observers.
package org.chromium.net;

import java.util.ArrayList;
import java.util.List;

public class NetworkChangeNotifier {
    public static final List<NetworkChangeNotifier$ConnectionTypeObserver> sObservers = new ArrayList<>();

    public static void setAutoDetectConnectivityState(boolean shouldAutoDetect) {}

    public static void addConnectionTypeObserver(NetworkChangeNotifier$ConnectionTypeObserver observer) {
        sObservers.add(observer);
    }

    public static void removeConnectionTypeObserver(NetworkChangeNotifier$ConnectionTypeObserver observer) {
        sObservers.remove(observer);
    }

    public static boolean isInitialized() {
        return true;
    }

    public static boolean isOnline() {
        return true;
    }
}
