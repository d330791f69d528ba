package com.amazon.slate.autofill;

import org.chromium.chrome.browser.autofill.PersonalDataManager;

import java.util.ArrayList;

/** Deletes the credit cards saved for autofill (when the screen lock or safe browsing they need is gone). */
public class CreditCardsAutofillDeleter {
    public void deleteAllCreditCards() {
        PersonalDataManager manager = PersonalDataManager.getInstance();
        for (PersonalDataManager.CreditCard card : new ArrayList<>(manager.getCreditCardsForSettings())) {
            manager.deleteCreditCard(card.getGUID());
        }
    }

    public boolean hasCreditCardsSaved() {
        return !PersonalDataManager.getInstance().getCreditCardsForSettings().isEmpty();
    }
}
