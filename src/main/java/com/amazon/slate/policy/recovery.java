package com.amazon.slate.policy;

public class recovery {
}
