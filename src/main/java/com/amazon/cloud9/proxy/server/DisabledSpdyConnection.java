/*
 * A down SPDY connection that additionally reports itself as disabled.
 */
package com.amazon.cloud9.proxy.server;

public class DisabledSpdyConnection extends DownSpdyConnection {
  @Override
  public boolean isDisabled() {
    return true;
  }
}
