package com.amazon.slate.contentservices;

import java.util.Arrays;

import org.json.JSONArray;

public final /* synthetic */ class R13sRequestFactory$BannerTypesPreparator implements Request$Preparator {
  public final /* synthetic */ String mBannerType;

  public /* synthetic */ R13sRequestFactory$BannerTypesPreparator(String bannerType) {
    this.mBannerType = bannerType;
  }

  @Override // Request$Preparator
  public final boolean prepare(Request request) {
    String str = this.mBannerType;
    // Sends the captured banner type as a one-element array under "bannerTypes". It never stops
    // the request.
    request.addParam(new JSONArray(Arrays.asList(str)), "bannerTypes");
    return true;
  }
}
