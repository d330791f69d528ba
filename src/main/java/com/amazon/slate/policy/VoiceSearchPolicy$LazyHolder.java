package com.amazon.slate.policy;

import com.amazon.cloud9.authtools.loginTokens.AmazonMapLoginTokenProvider$$ExternalSyntheticApiModelOutline0;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.slate.actions.ViewWishlistAction$$ExternalSyntheticApiModelOutline0;

import org.chromium.base.ContextUtils;

public abstract class VoiceSearchPolicy$LazyHolder {
    public static final VoiceSearchPolicy INSTANCE;

    static {
        // Runs before the account manager is obtained; keep this order.
        ViewWishlistAction$$ExternalSyntheticApiModelOutline0.m();
        // Built from the application context as it is set when this holder first loads.
        MAPAccountManager manager =
                AmazonMapLoginTokenProvider$$ExternalSyntheticApiModelOutline0.m(
                        ContextUtils.sApplicationContext);
        INSTANCE = new VoiceSearchPolicy(manager);
    }
}
