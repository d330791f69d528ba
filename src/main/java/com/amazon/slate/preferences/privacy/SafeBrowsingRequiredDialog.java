/*
 * Guards the safe browsing switch: turning it off while credit card autofill is on and cards are
 * saved is refused, and this dialog is shown instead; every other change goes to the original
 * listener. Pressing the delete button registers the dialog as a personal data observer, then
 * deletes all cards. Each data change checks for remaining cards, and once none are left it
 * unregisters and asks the selector to click the switch again. That click re-enters
 * onPreferenceChange with no saved cards, so the change now passes through. The dialog dismisses
 * itself on pause.
 */
package com.amazon.slate.preferences.privacy;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;

import com.amazon.slate.autofill.CreditCardsAutofillDeleter;
import com.amazon.slate.preferences.SlatePrefServiceBridge;

import gen.base_module.R;

import org.chromium.base.ThreadUtils;
import org.chromium.chrome.browser.autofill.PersonalDataManager;

/**
 * Dialog that prompts the user to delete all saved credit cards before safe browsing can be
 * turned off.
 */
public class SafeBrowsingRequiredDialog
        extends DialogFragment implements Preference.OnPreferenceChangeListener,
        PersonalDataManager.PersonalDataManagerObserver {

    /**
     * Used only after all cards are gone, to replay the click on the safe browsing switch.
     */
    public final SafeBrowsingSelector mSafeBrowsingSelector;
    /**
     * Receives every change that this dialog does not block.
     */
    public final Preference.OnPreferenceChangeListener mOriginalListener;
    public final FragmentManager mFragmentManager;
    /**
     * Shared by the show decision, the deletion and the observer check, so all three use the same
     * notion of saved cards.
     */
    public final CreditCardsAutofillDeleter mCreditCardsAutofillDeleter =
            new CreditCardsAutofillDeleter();

    public SafeBrowsingRequiredDialog(SafeBrowsingSelector safeBrowsingSelector,
            Preference.OnPreferenceChangeListener originalListener,
            FragmentManager fragmentManager) {
        mSafeBrowsingSelector = safeBrowsingSelector;
        mOriginalListener = originalListener;
        mFragmentManager = fragmentManager;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.credit_cards_autofill_preserve_saved_cards_dialog_title);
        builder.setMessage(R.string.credit_cards_autofill_safebrowsing_dialog_msg);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(R.string.credit_cards_autofill_delete_cards_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // This is called when the "Delete Cards" button is pressed.
                        PersonalDataManager.getInstance().registerDataObserver(
                                SafeBrowsingRequiredDialog.this);
                        mCreditCardsAutofillDeleter.deleteAllCreditCards();
                    }
                });
        return builder.create();
    }

    @Override
    public void onPause() {
        dismiss();
        super.onPause();
    }

    @Override
    public void onPersonalDataChanged() {
        // While any card remains, the dialog stays registered and the next change notification
        // checks again.
        if (mCreditCardsAutofillDeleter.hasCreditCardsSaved()) return;

        PersonalDataManager.getInstance().unregisterDataObserver(this);

        // All cards are gone; click the safe browsing preference again to apply the change.
        mSafeBrowsingSelector.clickSafeBrowsingPref();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        ThreadUtils.assertOnUiThread();
        boolean safeBrowsingEnabled = (boolean) newValue;
        // For example, newValue false with autofill on and one saved card shows the dialog;
        // newValue true always passes through.
        boolean showDialog = !safeBrowsingEnabled
                && SlatePrefServiceBridge.getInstance().isCreditCardAutofillEnabled()
                && mCreditCardsAutofillDeleter.hasCreditCardsSaved();
        if (!showDialog) {
            return mOriginalListener.onPreferenceChange(preference, newValue);
        }
        show(mFragmentManager, "SafeBrowsingRequiredDialog");
        // Returning false rejects the change, so the switch stays checked until the replayed
        // click.
        return false;
    }
}
