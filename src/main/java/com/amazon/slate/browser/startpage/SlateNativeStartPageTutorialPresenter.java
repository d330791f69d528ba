/*
 * Bundles a tutorial register and a voice search policy for the start page's coachmarks; it only
 * stores the two references passed to its constructor and exposes them as public final fields.
 */
package com.amazon.slate.browser.startpage;

import com.amazon.slate.policy.VoiceSearchPolicy;
import com.amazon.slate.tutorial.TutorialRegister;

/**
 * Class to handle the coachmarks related to SlateNativeStartPage.
 */
public final class SlateNativeStartPageTutorialPresenter {

    public final TutorialRegister mTutorialRegister;
    public final VoiceSearchPolicy mVoiceSearchPolicy;

    public SlateNativeStartPageTutorialPresenter(
            TutorialRegister tutorialRegister,
            VoiceSearchPolicy voiceSearchPolicy) {
        this.mTutorialRegister = tutorialRegister;
        this.mVoiceSearchPolicy = voiceSearchPolicy;
    }
}
