package com.amazon.slate.contentservices;

public class R13sRequestFactory$DealsRequestCallback {
}
