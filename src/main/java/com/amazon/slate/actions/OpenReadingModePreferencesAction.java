/*
 * Shows a plain dialog holding the reading mode preferences view, but only when the activity has a
 * tab with web contents. The preferences come from the DOM distiller service of the last used
 * regular profile, and the view is built from them before the dialog is shown.
 */
package com.amazon.slate.actions;

import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.amazon.slate.SlateActivity;

import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.dom_distiller.DistilledPagePrefsView;
import org.chromium.chrome.browser.dom_distiller.DomDistillerServiceFactory;
import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.profiles.ProfileManager;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.components.dom_distiller.core.DomDistillerService;

/**
 * Action to open the reading mode preferences dialog.
 */
public final class OpenReadingModePreferencesAction implements Runnable {
    /**
     * Typed as ChromeActivity, though the constructor only accepts a SlateActivity.
     */
    public final ChromeActivity mActivity;

    public OpenReadingModePreferencesAction(SlateActivity activity) {
        mActivity = activity;
    }

    @Override
    public final void run() {
        Log.i("cr_" + OpenReadingModePreferencesAction.class.getSimpleName(), "Run");

        ChromeActivity activity = mActivity;
        Tab currentTab = activity.getActivityTab();
        // Without a tab or its web contents the action returns before building any dialog.
        if ((currentTab == null) || (currentTab.getWebContents() == null)) {
            return;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        // The regular profile is used even when the active tab is incognito.
        Profile profile = ProfileManager.getLastUsedRegularProfile();
        DomDistillerService domDistillerService =
                DomDistillerServiceFactory.getForProfile(profile);
        View preferencesView =
                DistilledPagePrefsView.create(
                        activity, domDistillerService.getDistilledPagePrefs());
        dialogBuilder.setView(preferencesView);
        // The dialog has no buttons; show builds it and displays it in one call.
        dialogBuilder.show();
    }
}
