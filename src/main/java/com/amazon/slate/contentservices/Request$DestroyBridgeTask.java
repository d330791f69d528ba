/*
 * Runnable that frees a request's native bridge and clears the reference, so running it again does
 * nothing.
 */
package com.amazon.slate.contentservices;

public final /* synthetic */ class Request$DestroyBridgeTask implements Runnable {
  public final /* synthetic */ Request mRequest;

  public /* synthetic */ Request$DestroyBridgeTask(Request request) {
    this.mRequest = request;
  }

  @Override
  public final void run() {
    Request request = this.mRequest;
    R13sRequestBridge r13sRequestBridge = request.mBridge;
    if (r13sRequestBridge != null) {
      r13sRequestBridge.destroy();
      request.mBridge = null;
    }
  }
}
