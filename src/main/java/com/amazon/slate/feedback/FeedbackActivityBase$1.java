package com.amazon.slate.feedback;

public class FeedbackActivityBase$1 {
}
