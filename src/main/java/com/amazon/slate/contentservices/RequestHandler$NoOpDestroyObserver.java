/*
 * Destroy observer that does nothing, for places where no cleanup is needed.
 */
package com.amazon.slate.contentservices;

public final /* synthetic */ class RequestHandler$NoOpDestroyObserver implements RequestHandler$OnDestroyObserver {
  @Override // RequestHandler$OnDestroyObserver
  public final void onDestroy() {
  }
}
