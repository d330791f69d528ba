package com.amazon.slate.metrics;

public class DumpHistogramsReceiver {
}
