package com.amazon.slate.contentservices;

import java.util.Arrays;

import org.json.JSONArray;

public final /* synthetic */ class R13sRequestFactory$$ExternalSyntheticLambda0 implements Request$Preparator {
  public final /* synthetic */ String f$0;

  public /* synthetic */ R13sRequestFactory$$ExternalSyntheticLambda0(String str) {
    this.f$0 = str;
  }

  @Override // Request$Preparator
  public final boolean prepare(Request request) {
    String str = this.f$0;
    // Sends the captured banner type as a one-element array under "bannerTypes". It never stops
    // the request.
    request.addParam(new JSONArray(Arrays.asList(str)), "bannerTypes");
    return true;
  }
}
