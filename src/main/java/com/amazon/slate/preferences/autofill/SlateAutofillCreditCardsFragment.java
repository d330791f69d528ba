package com.amazon.slate.preferences.autofill;

import J.N;

import android.app.KeyguardManager;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.preference.Preference;

import com.amazon.slate.preferences.SlatePrefServiceBridge;

import org.chromium.base.ThreadUtils;
import org.chromium.chrome.browser.settings.autofill.AutofillPaymentMethodsFragment;

public class SlateAutofillCreditCardsFragment extends AutofillPaymentMethodsFragment {
    /**
     * Must run on the UI thread. Returns true only when credit card autofill and safe browsing are
     * both enabled.
     */
    public static boolean shouldShowCreditCardAutofillPreference() {
        ThreadUtils.assertOnUiThread();
        SlatePrefServiceBridge slatePrefServiceBridge = SlatePrefServiceBridge.getInstance();
        boolean autofillEnabled = slatePrefServiceBridge.isCreditCardAutofillEnabled();
        // Credit card autofill also needs safe browsing (pref 14) to be on.
        return autofillEnabled && N.MVEXC539(14);
    }

    @Override
    public void onResume() {
        // If the screen lock was disabled while we were in this fragment, then close immediately.
        FragmentActivity activity = getActivity();
        KeyguardManager keyguardManager =
                (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        // Closing does not return early; the rest of onResume still runs. (Going back from here
        // would run a fragment transaction inside the one that resumes this fragment.)
        if (!keyguardManager.isKeyguardSecure()) {
            activity.finish();
        }

        super.onResume();
        // Reload the card list and point each card at the Slate editor.
        rebuildPage();
        // Runs after rebuildPage() so the editor fragment is set on the preferences that were just
        // built.
        setPreferenceFragment();
    }

    @Override
    public void onPersonalDataChanged() {
        // Rebuild the list after the saved cards have changed.
        rebuildPage();
        setPreferenceFragment();
    }

    /**
     * Set the fragment that will be loaded for every credit card preference.
     */
    public void setPreferenceFragment() {
        // Skip the first preference.
        int numPrefs = getPreferenceScreen().getPreferenceCount();
        // With a count of 0 or 1, the loop does nothing.
        for (int i = 1; i < numPrefs; ++i) {
            Preference pref = getPreferenceScreen().getPreference(i);
            if (pref != null) {
                pref.setFragment(SlateAutofillLocalCardEditor.class.getName());
            }
        }
    }
}
