package com.amazon.slate.feedback;

public class FeedbackData {
    public java.lang.String mUrl;
}
