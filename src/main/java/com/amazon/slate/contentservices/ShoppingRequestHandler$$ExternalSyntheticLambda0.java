package com.amazon.slate.contentservices;

public class ShoppingRequestHandler$$ExternalSyntheticLambda0 {
}
