// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.autofill;

public class CreditCardsAutofillDeleter {
    public java.lang.Object deleteAllCreditCards() {return null;}

    public boolean hasCreditCardsSaved() {
        return !org.chromium.chrome.browser.autofill.PersonalDataManager.getInstance().getCreditCardsForSettings().isEmpty();
    }
}
