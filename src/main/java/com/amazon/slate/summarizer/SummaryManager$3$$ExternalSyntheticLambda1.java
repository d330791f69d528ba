package com.amazon.slate.summarizer;

public class SummaryManager$3$$ExternalSyntheticLambda1 {
}
