package com.amazon.slate.contentservices;

public class NearbyHelper$$ExternalSyntheticLambda0 implements com.amazon.slate.contentservices.Request$Preparator {
    public NearbyHelper$$ExternalSyntheticLambda0() {}
    public NearbyHelper$$ExternalSyntheticLambda0(com.amazon.slate.contentservices.NearbyHelper a0) {}
    @Override
    public boolean prepare(com.amazon.slate.contentservices.Request a0) {return false;}
}
