package com.amazon.slate.trendingsearch.request;

public class Result {
}
