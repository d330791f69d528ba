package com.amazon.slate;

public class SlateActivity$$ExternalSyntheticLambda5 {
}
