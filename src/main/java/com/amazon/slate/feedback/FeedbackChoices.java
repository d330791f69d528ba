package com.amazon.slate.feedback;

public class FeedbackChoices {
    public java.util.ArrayList mTranslatedStrings;
    public java.util.ArrayList mEnglishStrings;
}
