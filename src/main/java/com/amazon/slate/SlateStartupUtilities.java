package com.amazon.slate;

public class SlateStartupUtilities {
    public static void startBrowserProcessSync(com.amazon.slate.feedback.FeedbackActivityDefault a0) {}
}
