/*
 * Decides whether to show the voice control tutorial and records when it was shown. The last-shown
 * time is read from the key-value store. The tutorial is offered at most once per day, and only
 * when the first configured locale's language is English. The time is stored only if the tutorial
 * register accepts the request.
 */
package com.amazon.slate.echo.tutorial;

import android.content.Context;
import android.view.View;

import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.tutorial.Tutorial;
import com.amazon.slate.tutorial.TutorialRegister;

import gen.base_module.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public abstract class EchoTutorialHelper {

    /**
     * Equals 86,400,000 ms. For example, last shown at 1,000 and now at 86,400,999 gives
     * 86,399,999, which is below this, so the tutorial is skipped.
     */
    public static final long ONE_DAY_IN_MILLIS = TimeUnit.DAYS.toMillis(1);

    public static void maybeShowVoiceControlTutorial(Context context, View anchorView) {
        KeyValueStoreManager keyValueStore = KeyValueStoreManager$LazyHolder.INSTANCE;
        // The 0 argument is the fallback value; with 0, the elapsed time equals the current epoch
        // time, so a first call passes the daily check.
        long voiceControlTutorialLastShownTime =
                keyValueStore.readLong(0, "voice_control_tutorial_last_shown_time");

        // Show at most once a day, and only for English locales.
        if (System.currentTimeMillis() - voiceControlTutorialLastShownTime >= ONE_DAY_IN_MILLIS
                && "en".equalsIgnoreCase(
                        context.getResources().getConfiguration().getLocales().get(0).getLanguage())) {
            Tutorial tutorial = Tutorial.ECHO_BANYAN_VOICE_CONTROL_TUTORIAL;
            View rootView = anchorView.getRootView();
            int contentDescriptionResId = R.string.echo_banyan_voice_control_warning_message;
            // Weak references let the views be collected even while the shared tutorial constant
            // still points at them.
            tutorial.mAnchorViewRef = new WeakReference<>(anchorView);
            tutorial.mRootViewRef = new WeakReference<>(rootView);
            // The same warning string serves as both the visible message and the screen reader
            // description.
            tutorial.mMessageId = contentDescriptionResId;
            tutorial.mScreenReaderDescriptionId = contentDescriptionResId;

            // The time is written only on success, so a refused show is retried on the next call
            // rather than a day later.
            if (TutorialRegister.getInstance().showDelayedIfPossible(context, tutorial)) {
                keyValueStore.writeLong(
                        System.currentTimeMillis(), "voice_control_tutorial_last_shown_time");
            }
        }
    }
}
