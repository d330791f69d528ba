package com.amazon.slate.autofill;

public class CreditCardsAutofillDeleter {
    public java.lang.Object deleteAllCreditCards() {return null;}
}
