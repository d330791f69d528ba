// Stand-in for the Chromium engine's org.chromium.chrome.browser.autofill.PersonalDataManager: the profile's
// autofill data (addresses and saved cards) is kept plainly; the handle the engine's calls take leads back to it.
package org.chromium.chrome.browser.autofill;

public class PersonalDataManager {
    /** One address profile of the autofill data. */
    public static class AutofillProfile {
        private final String mGUID;
        private String mFullName;
        private final String mFirstName;
        private final String mMiddleName;
        private final String mLastName;

        public AutofillProfile(String guid, String fullName, String firstName, String middleName, String lastName) {
            mGUID = guid;
            mFullName = fullName;
            mFirstName = firstName;
            mMiddleName = middleName;
            mLastName = lastName;
        }

        public String getGUID() {
            return mGUID;
        }

        public String getFullName() {
            return mFullName;
        }

        public void setFullName(String fullName) {
            mFullName = fullName;
        }

        public String getFirstName() {
            return mFirstName;
        }

        public String getMiddleName() {
            return mMiddleName;
        }

        public String getLastName() {
            return mLastName;
        }
    }

    /** The profiles by GUID, in the order they were set. */
    public final java.util.LinkedHashMap<String, AutofillProfile> mProfiles = new java.util.LinkedHashMap<>();
    public java.util.List<AutofillProfile> getProfiles() {
        return new java.util.ArrayList<>(mProfiles.values());
    }

    /** Keeps the profile under its GUID and tells the observers. */
    public String setProfile(AutofillProfile profile) {
        mProfiles.put(profile.getGUID(), profile);
        for (PersonalDataManagerObserver observer : new java.util.ArrayList<>(mDataObservers)) {
            observer.onPersonalDataChanged();
        }
        return profile.getGUID();
    }


    /** One saved card: its GUID and number. */
    public static class CreditCard {
        private final String mGUID;
        private final String mNumber;

        public CreditCard(String guid, String number) {
            mGUID = guid;
            mNumber = number;
        }

        public String getGUID() {
            return mGUID;
        }

        public String getNumber() {
            return mNumber;
        }

        /** The number as the settings list shows it: its last four digits. */
        public String getObfuscatedNumber() {
            return "\u2022\u2022\u2022\u2022 " + mNumber.substring(Math.max(0, mNumber.length() - 4));
        }
    }

    private static long sNextHandle = 1;
    private static final java.util.Map<Long, PersonalDataManager> sManagers = new java.util.HashMap<>();

    /** The handle of the engine's side of this manager. */
    public final long mPersonalDataManagerAndroid = sNextHandle++;

    public PersonalDataManager() {
        sManagers.put(mPersonalDataManagerAndroid, this);
    }

    /** The manager whose engine side has the handle. */
    public static PersonalDataManager fromNativeHandle(long handle) {
        return sManagers.get(handle);
    }

    /** Told when the profile's autofill data changes. */
    public interface PersonalDataManagerObserver {
        void onPersonalDataChanged();
    }

    private static PersonalDataManager sInstance;

    public static PersonalDataManager getInstance() {
        if (sInstance == null) sInstance = new PersonalDataManager();
        return sInstance;
    }

    public final java.util.List<PersonalDataManagerObserver> mDataObservers = new java.util.ArrayList<>();
    /** The saved cards, in the order they were saved. */
    public final java.util.List<CreditCard> mCreditCards = new java.util.ArrayList<>();

    public boolean registerDataObserver(PersonalDataManagerObserver observer) {
        mDataObservers.add(observer);
        return true;
    }

    public void unregisterDataObserver(PersonalDataManagerObserver observer) {
        mDataObservers.remove(observer);
    }

    /** Whether cards are filled in: the engine's preference, which SlatePrefServiceBridge reads too. */
    public boolean isAutofillCreditCardEnabled() {
        return !Boolean.FALSE.equals(J.N.sPrefs.get("autofill.credit_card_enabled"));
    }

    public void setAutofillCreditCardEnabled(boolean enabled) {
        J.N.sPrefs.put("autofill.credit_card_enabled", enabled);
    }

    public java.util.List<CreditCard> getCreditCardsForSettings() {
        return mCreditCards;
    }

    /** The saved card of the given id, or null. */
    public CreditCard getCreditCard(String guid) {
        for (CreditCard card : mCreditCards) {
            if (card.getGUID().equals(guid)) return card;
        }
        return null;
    }

    /** Deletes the saved card of the given id; the observers are told. */
    public void deleteCreditCard(String guid) {
        mCreditCards.removeIf(card -> card.getGUID().equals(guid));
        for (PersonalDataManagerObserver observer : new java.util.ArrayList<>(mDataObservers)) {
            observer.onPersonalDataChanged();
        }
    }
}
