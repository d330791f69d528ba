// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.feedback;

public class FeedbackChoices {
    public java.util.ArrayList mTranslatedStrings;
    public java.util.ArrayList mEnglishStrings;
}
