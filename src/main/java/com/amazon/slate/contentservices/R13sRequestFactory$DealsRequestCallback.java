package com.amazon.slate.contentservices;

/** Prepares the deals request: it needs no parameters beyond the request's own, and never stops it. */
public class R13sRequestFactory$DealsRequestCallback implements Request$Preparator {
    @Override
    public boolean prepare(Request request) {
        return true;
    }
}
