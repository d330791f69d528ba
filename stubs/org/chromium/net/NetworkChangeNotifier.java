// Stand-in for the Chromium engine's org.chromium.net.NetworkChangeNotifier: the engine's network
// watcher, not rebuilt.
package org.chromium.net;

public class NetworkChangeNotifier {
    public static void setAutoDetectConnectivityState(boolean shouldAutoDetect) {}
}
