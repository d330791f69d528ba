package com.amazon.slate.weblab;

public class WeblabController$$ExternalSyntheticLambda0 {
}
