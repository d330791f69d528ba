/*
 * Watches URL loads on a tab and, when the tab is not showing the start page, may start a weblab
 * experiment check and may queue the delayed toolbar pin-shortcut tutorial. Both decisions read
 * one experiment policy object, and combine it with the en-US locale and experiment treatment
 * checks. On each load the weblab check is done before the tutorial test.
 */
package com.amazon.slate.browser.tab;

import android.content.pm.ShortcutManager;

import com.amazon.experiments.Experiments;
import com.amazon.slate.browser.SlateUrlConstants;
import com.amazon.slate.policy.SilkPinnedShortcutsExperimentPolicy;
import com.amazon.slate.policy.SilkPinnedShortcutsExperimentPolicy$LazyHolder;
import com.amazon.slate.tutorial.Tutorial;
import com.amazon.slate.tutorial.TutorialRegister;
import com.amazon.slate.utils.LocaleUtils;

import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.Tab$LoadUrlResult;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.ui.base.WindowAndroid;

public final class PinShortcutTabObserver extends EmptyTabObserver {

    /**
     * Read from the policy's static lazy holder, so every observer instance shares the same policy
     * object.
     */
    public final SilkPinnedShortcutsExperimentPolicy mExperimentPolicy =
            SilkPinnedShortcutsExperimentPolicy$LazyHolder.INSTANCE;

    @Override
    public void onActivityAttachmentChanged(TabImpl tab, final WindowAndroid window) {}

    @Override
    public void onLoadUrl(
            TabImpl tab, LoadUrlParams params, Tab$LoadUrlResult loadUrlResult) {
        // Loads made while the tab's current URL is the start page do nothing. The test uses
        // tab.getUrl(), not the URL in params.
        if (!SlateUrlConstants.isStartPageUrl(tab.getUrl().getSpec())) {
            // The weblab check only starts where pinning shortcuts is supported.
            if (Experiments.isTreatment("SilkPinnedShortcuts", "Weblab")) {
                ShortcutManager shortcutManager =
                        mExperimentPolicy.mContext.getSystemService(ShortcutManager.class);
                if (shortcutManager != null
                        && shortcutManager.isRequestPinShortcutSupported()
                        && LocaleUtils.isEnUSLocale()) {
                    mExperimentPolicy.mWeblabHandlerDelegate.startWeblabExperimentCheck();
                }
            }
            // The tutorial is requested either when pinning is supported, the locale is en-US and
            // the On treatment applies, or when the policy reports weblab T1, whatever the other
            // conditions are.
            if ((mExperimentPolicy.mIsPinnedShortcutSupported
                            && LocaleUtils.isEnUSLocale()
                            && Experiments.isTreatment("SilkPinnedShortcuts", "On"))
                    || mExperimentPolicy.isWeblabT1()) {
                TutorialRegister.getInstance()
                        .showDelayedIfPossible(tab.getContext(),
                                Tutorial.TOOLBAR_PIN_SHORTCUT);
            }
        }
    }
}
