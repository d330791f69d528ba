package com.amazon.slate.contentservices;

public class TopicHelper$$ExternalSyntheticLambda0 implements com.amazon.slate.contentservices.Request$Preparator {
    public TopicHelper$$ExternalSyntheticLambda0() {}
    public TopicHelper$$ExternalSyntheticLambda0(com.amazon.slate.contentservices.TopicHelper a0) {}
    @Override
    public boolean prepare(com.amazon.slate.contentservices.Request a0) {return false;}
}
