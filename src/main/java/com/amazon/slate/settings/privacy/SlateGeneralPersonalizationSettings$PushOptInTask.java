package com.amazon.slate.settings.privacy;

import com.amazon.slate.settings.SlatePrefServiceBridge;

/** Hands the user's general personalization opt-in to the engine's preferences (on the UI thread). */
public class SlateGeneralPersonalizationSettings$PushOptInTask implements Runnable {
    public static final String PREF_NAME = "slate.general_personalization.opted_in";
    public final boolean mOptedIn;

    public SlateGeneralPersonalizationSettings$PushOptInTask(boolean optedIn) {
        mOptedIn = optedIn;
    }

    @Override
    public void run() {
        SlatePrefServiceBridge.getPrefService().setBoolean(PREF_NAME, mOptedIn);
    }
}
