package com.amazon.slate.feedback;

import java.util.ArrayList;

/**
 * The feedback categories as the screen shows them and in English, as they are sent, kept aligned
 * position for position.
 */
public class FeedbackChoices {
    public ArrayList mTranslatedStrings;
    public ArrayList mEnglishStrings;
}
