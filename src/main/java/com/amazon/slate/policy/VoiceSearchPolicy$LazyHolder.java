package com.amazon.slate.policy;

import com.amazon.identity.auth.device.api.MAPAccountManager;

import org.chromium.base.ContextUtils;

public abstract class VoiceSearchPolicy$LazyHolder {
    public static final VoiceSearchPolicy INSTANCE;

    static {
        // Built from the application context as it is set when this holder first loads. (The
        // shrinker had put the account manager's construction, and a check of its API level, into
        // outlined helpers; they are written out here.)
        MAPAccountManager manager = new MAPAccountManager(ContextUtils.sApplicationContext);
        INSTANCE = new VoiceSearchPolicy(manager);
    }
}
