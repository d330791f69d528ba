// Stand-in for the Chromium engine's org.chromium.chrome.browser.autofill.PersonalDataManager: the profile's
// autofill data lives in the engine, which is not rebuilt; the handle the engine calls take is kept.
package org.chromium.chrome.browser.autofill;

public class PersonalDataManager {
    private static long sNextHandle = 1;

    /** The handle of the engine's side of this manager. */
    public final long mPersonalDataManagerAndroid = sNextHandle++;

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
    /** The saved cards as the settings list shows them; the engine's card store is not rebuilt, so none. */
    public final java.util.List<String> mCreditCards = new java.util.ArrayList<>();

    public boolean registerDataObserver(PersonalDataManagerObserver observer) {
        mDataObservers.add(observer);
        return true;
    }

    public void unregisterDataObserver(PersonalDataManagerObserver observer) {
        mDataObservers.remove(observer);
    }

    public java.util.List<String> getCreditCardsForSettings() {
        return mCreditCards;
    }
}
