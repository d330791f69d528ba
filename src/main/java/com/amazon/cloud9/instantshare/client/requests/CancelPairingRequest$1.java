package com.amazon.cloud9.instantshare.client.requests;

/**
 * One runnable serves both outcomes, and the constructor used picks the kind. The exception passed
 * in is not stored.
 */
public final class CancelPairingRequest$1 implements Runnable
{
  // 0 for the success callback, 1 for the error callback
  public final int kind;
  public final CancelPairingRequest request;

  public CancelPairingRequest$1(CancelPairingRequest request){
    this.kind = 0;
    this.request = request;
  }

  public CancelPairingRequest$1(CancelPairingRequest request,final Exception e){
    this.kind = 1;
    this.request = request;
  }

  @Override
public final void run() {
  // Both outcomes only require the callback to still be set
  switch (kind) {
    case 0:
      // getClass() throws NullPointerException if mCallback was cleared after posting. It has no
      // other effect.
      request.mCallback.getClass();
      return;
    default:
      request.mCallback.getClass();
      return;
  }
  }
}
