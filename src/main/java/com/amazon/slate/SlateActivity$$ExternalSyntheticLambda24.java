package com.amazon.slate;

public class SlateActivity$$ExternalSyntheticLambda24 {
    public int f$0;
}
