package com.amazon.slate;

public class SlateApplication$$ExternalSyntheticLambda1 {
}
