package com.amazon.slate.sidepanel;

public class RightPanel$$ExternalSyntheticLambda0 {
}
