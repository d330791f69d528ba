package com.amazon.components.ad_provider;

public class AdRequester$$ExternalSyntheticLambda0 {
}
