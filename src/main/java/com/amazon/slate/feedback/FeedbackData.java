// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.feedback;

public class FeedbackData {
    public java.lang.String mUrl;
}
