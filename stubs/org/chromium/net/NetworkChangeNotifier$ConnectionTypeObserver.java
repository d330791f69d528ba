// Stand-in for the Chromium engine's org.chromium.net.NetworkChangeNotifier$ConnectionTypeObserver (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.net;

public interface NetworkChangeNotifier$ConnectionTypeObserver {
    default void onConnectionTypeChanged(int a0) {}
}
