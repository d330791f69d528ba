package com.amazon.slate.contentservices;

/**
 * Preparator that adds no parameters and always lets the request proceed.
 */
public final /* synthetic */ class R13sRequestFactory$NoParamsPreparator implements Request$Preparator {
  @Override // Request$Preparator
  public final boolean prepare(Request request) {
    return true;
  }
}
