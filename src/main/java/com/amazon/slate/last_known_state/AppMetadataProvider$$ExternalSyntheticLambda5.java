package com.amazon.slate.last_known_state;

public class AppMetadataProvider$$ExternalSyntheticLambda5 {
}
