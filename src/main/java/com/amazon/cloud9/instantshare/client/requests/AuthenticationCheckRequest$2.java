/*
 * Reports a failed authentication check through the client manager's delegate; the exception
 * passed in is not kept.
 */
package com.amazon.cloud9.instantshare.client.requests;

public final class AuthenticationCheckRequest$2 implements Runnable
{
  public final AuthenticationCheckRequest request;

  public AuthenticationCheckRequest$2(
      AuthenticationCheckRequest request, final Exception e) {
      this.request = request;
  }

  @Override
public final void run() {
      request.mCallback.manager.mDelegate.displayError();
  }
}
