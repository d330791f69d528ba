package com.amazon.slate.contentservices;

public class TopicHelper$$ExternalSyntheticLambda0 {
}
