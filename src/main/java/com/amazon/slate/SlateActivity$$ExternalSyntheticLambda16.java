package com.amazon.slate;

public class SlateActivity$$ExternalSyntheticLambda16 {
    public java.lang.Object f$0;
}
