/*
 * Decides whether voice search is offered. Static checks allow binding to the voice recognition
 * service only when four things hold: an experiment treatment, an English-speaking locale, Bing as
 * the default engine, and a resolvable service. Each instance adds live connection state, which
 * the connection listener writes into mVoiceServiceIsConnected and shouldShowVoiceIcon reads.
 */
package com.amazon.slate.policy;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.amazon.experiments.Experiments;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.slate.settings.SlateSearchEnginePreference;
import com.amazon.slate.utils.LocaleUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.chromium.base.ContextUtils;

/**
 * Reusable policy class for defining Voice Search
 */
public final class VoiceSearchPolicy {
    /**
     * It starts false, so the icon stays hidden until a connection callback reports true.
     * AtomicBoolean makes a write from the callback visible to readers on other threads.
     */
    public final AtomicBoolean mVoiceServiceIsConnected = new AtomicBoolean();
    public final MAPAccountManager mMapAccountManager;

    /**
     * Returns true if the experiment is in the On, VoiceSearchV2 or BothTreatments treatment.
     */
    public static boolean isExperimentEnabled() {
        // This treatment alone is enough, and the V2 experiment is then not queried.
        if (Experiments.isTreatment("VoiceSearchExperiment", "On")) {
            return true;
        }
        // Both V2 treatments are always queried.
        boolean isVoiceSearchV2 =
                Experiments.isTreatment("VoiceSearchV2LightThemedUrlBar", "VoiceSearchV2");
        boolean isBothTreatments =
                Experiments.isTreatment("VoiceSearchV2LightThemedUrlBar", "BothTreatments");
        return isVoiceSearchV2 || isBothTreatments;
    }

    /**
     * Returns true if Voice Search should be active.
     */
    public static boolean shouldBindWithVoiceRecognitionService() {
        // The cheap checks come first, so the package manager query runs only when the experiment,
        // locale and engine checks all pass.
        if (isExperimentEnabled() && LocaleUtils.isEnglishSpeakingLocale()
                && SlateSearchEnginePreference.defaultSearchEngineIsBing()) {
            ComponentName name = new ComponentName("com.amazon.cloud9.contentservice",
                    "com.amazon.cloud9.contentservice.voiceservice.VoiceSearchBoundService");
            Intent intent = new Intent().setComponent(name);
            List<ResolveInfo> services = ContextUtils.sApplicationContext.getPackageManager()
                    .queryIntentServices(intent, 0);
            // Flags 0 adds no match filters. A null or empty list means nothing resolves for this
            // explicit component, so binding is skipped.
            return services != null && !services.isEmpty();
        }
        return false;
    }

    public final boolean shouldShowVoiceIcon() {
        // Both conditions must hold. For example, a resolvable service that has not yet reported a
        // connection gives true && false, which is false.
        return shouldBindWithVoiceRecognitionService() && mVoiceServiceIsConnected.get();
    }

    public VoiceSearchPolicy(MAPAccountManager mapAccountManager) {
        mMapAccountManager = mapAccountManager;
    }
}
