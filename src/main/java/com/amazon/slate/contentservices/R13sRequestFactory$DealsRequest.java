package com.amazon.slate.contentservices;

public class R13sRequestFactory$DealsRequest {
    public R13sRequestFactory$DealsRequest() {}
    public R13sRequestFactory$DealsRequest(java.lang.String a0, java.lang.String a1, java.lang.String a2, java.lang.String a3, com.amazon.slate.contentservices.R13sRequestFactory$DealsRequestCallback a4) {}
}
