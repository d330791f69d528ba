package com.amazon.slate.contentservices;

public class NearbyHelper$$ExternalSyntheticLambda0 {
}
