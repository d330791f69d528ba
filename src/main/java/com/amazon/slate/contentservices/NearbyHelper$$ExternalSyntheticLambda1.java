package com.amazon.slate.contentservices;

public class NearbyHelper$$ExternalSyntheticLambda1 implements com.amazon.slate.contentservices.Response$Parser {
    @Override
    public java.lang.Object parse(org.json.JSONObject a0) {return null;}
}
