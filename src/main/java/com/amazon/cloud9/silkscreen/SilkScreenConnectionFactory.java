/*
 * Creates a SilkScreenConnection that reports its connection events to the given listener.
 */
package com.amazon.cloud9.silkscreen;

public interface SilkScreenConnectionFactory {
  SilkScreenConnection create(SilkScreenConnection.Listener listener);
}
