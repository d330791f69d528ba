package com.amazon.cloud9.discovery.model;

/**
 * Data of the GetTreatmentsResponse message, as its serializer and deserializer write and read it.
 */
public class GetTreatmentsResponse {

    private String signature;
    private String treatmentsToken;

    public String getSignature() {
        return signature;
    }

    public void setSignature(final String signature) {
        this.signature = signature;
    }

    public String getTreatmentsToken() {
        return treatmentsToken;
    }

    public void setTreatmentsToken(final String treatmentsToken) {
        this.treatmentsToken = treatmentsToken;
    }
}
