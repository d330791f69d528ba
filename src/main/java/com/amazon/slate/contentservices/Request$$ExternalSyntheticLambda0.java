package com.amazon.slate.contentservices;

public final /* synthetic */ class Request$$ExternalSyntheticLambda0 implements Runnable {
  public final /* synthetic */ Request f$0;

  public /* synthetic */ Request$$ExternalSyntheticLambda0(Request request) {
    this.f$0 = request;
  }

  @Override
  public final void run() {
    Request request = this.f$0;
    R13sRequestBridge r13sRequestBridge = request.mBridge;
    // Destroys the bridge and nulls the field, so running this again does nothing and
    // sendRequest() stops early.
    if (r13sRequestBridge != null) {
      r13sRequestBridge.destroy();
      request.mBridge = null;
    }
  }
}
