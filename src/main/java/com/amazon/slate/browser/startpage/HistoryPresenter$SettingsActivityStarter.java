/*
 * Starts the settings screen that hosts the given fragment class with the given arguments; the
 * intent is built from context but started from starter with the given options.
 */
package com.amazon.slate.browser.startpage;

import android.content.Context;
import android.os.Bundle;

import org.chromium.base.IntentUtils;
import org.chromium.chrome.browser.settings.SettingsIntentUtil;

public abstract class HistoryPresenter$SettingsActivityStarter {
    public static void startSettingsActivity(Class fragmentClass, Context context, Bundle args, Context starter, Bundle options) {
        IntentUtils.safeStartActivity(starter, SettingsIntentUtil.createIntent(context, fragmentClass.getName(), args), options);
    }
}
