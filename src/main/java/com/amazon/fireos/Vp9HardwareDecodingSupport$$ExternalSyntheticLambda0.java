package com.amazon.fireos;

public class Vp9HardwareDecodingSupport$$ExternalSyntheticLambda0 {
}
