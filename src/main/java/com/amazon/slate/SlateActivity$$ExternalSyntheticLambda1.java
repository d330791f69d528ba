package com.amazon.slate;

public class SlateActivity$$ExternalSyntheticLambda1 {
    public void run() {}
}
