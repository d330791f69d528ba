/*
 * Carries an Android NetworkInfo to listeners; post unwraps it and passes only the NetworkInfo,
 * not the event, to onNetworkInfoChanged.
 */
package com.amazon.cloud9.event;

import android.net.NetworkInfo;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

public class NetworkInfoChangedEvent implements
    Event<NetworkInfoChangedEvent.NetworkInfoChangedEventListener> {
  private final NetworkInfo networkInfo;

  public NetworkInfoChangedEvent(NetworkInfo networkInfo) {
    this.networkInfo = networkInfo;
  }

  /**
   * The listener receives the bare NetworkInfo, unlike the other events here that pass themselves,
   * and it gets whatever the constructor was given, unchecked.
   */
  @Override
  public void post(NetworkInfoChangedEventListener listener) {
    listener.onNetworkInfoChanged(networkInfo);
  }

  @Override
  public Class<NetworkInfoChangedEventListener> getListenerClass() {
    return NetworkInfoChangedEventListener.class;
  }

  public interface NetworkInfoChangedEventListener extends EventListener {
    void onNetworkInfoChanged(NetworkInfo networkInfo);
  }
}
