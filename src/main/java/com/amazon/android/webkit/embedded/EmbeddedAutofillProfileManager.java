/*
 * Implements the public autofill profile API on top of the native AutofillProfileManager. Each
 * public method first throws NullPointerException for a null callback or a required argument, then
 * gives the native manager an inner callback object. Those inner classes turn the raw string
 * fields and integer result codes they receive into AmazonAutofillProfile objects and
 * ProfileOperationResult values. They then deliver these to the caller's callback. Get operations
 * run in two phases: onGetProfile may arrive once per profile, and onCompletion then delivers the
 * gathered result.
 */
package com.amazon.android.webkit.embedded;

import com.amazon.android.chromium.content_extension.AutofillProfileManager;
import com.amazon.android.webkit.AmazonAutofillProfile;
import com.amazon.android.webkit.AmazonAutofillProfileManager;
import com.amazon.android.webkit.AmazonAutofillProfileValueCallback;

import java.util.ArrayList;
import java.util.List;

public class EmbeddedAutofillProfileManager extends AmazonAutofillProfileManager {

    /**
     * One native manager per instance, shared by all the operations below.
     */
    private AutofillProfileManager mProfileManager = new AutofillProfileManager();

    /**
     * Package-private, so instances can only be created from within this package.
     */
    EmbeddedAutofillProfileManager() {
    }

    @Override
    public void getProfiles(final AmazonAutofillProfileValueCallback<List<AmazonAutofillProfile>> callback) {
        checkParameterNotNull("callback", callback);
        mProfileManager.getProfiles(new GetProfilesCallback(callback));
    }

    @Override
    public void getProfile(final AmazonAutofillProfileValueCallback<AmazonAutofillProfile> callback,final String id) {
        checkParameterNotNull("callback", callback);
        checkParameterNotNull("id", id);
        mProfileManager.getProfile(new GetProfileCallback(callback), id);
    }

    @Override
    public void updateProfile(AmazonAutofillProfileValueCallback<Void> callback, AmazonAutofillProfile newProfile) {
        checkParameterNotNull("callback", callback);
        checkParameterNotNull("newProfile", newProfile);
        // The id selects which stored profile is overwritten, so it is required here; the other
        // fields are passed through unchecked.
        if (newProfile.getId() == null) {
            throw new NullPointerException("Profile id can not be null while updating the autofill profile.");
        }
        // Fields are passed by position in the native order with the id last; addProfile uses the
        // same order without the id, and reordering any argument would store a value in the wrong
        // field.
        mProfileManager.updateProfile(new VoidValueCallback<Void>(callback), newProfile.getFirstName(), newProfile.getMiddleName(),
                newProfile.getLastName(), newProfile.getCompanyName(), newProfile.getStreetAddress(), newProfile.getCity(),
                newProfile.getCountry(), newProfile.getPhoneNumber(), newProfile.getEmail(),
                newProfile.getDependentLocality(), newProfile.getState(), newProfile.getPostalCode(), newProfile.getSortingCode(),
                newProfile.getId());
    }

    @Override
    public void addProfile(AmazonAutofillProfileValueCallback<AmazonAutofillProfile> callback, AmazonAutofillProfile newProfile) {
        checkParameterNotNull("callback", callback);
        checkParameterNotNull("newProfile", newProfile);
        // No id is sent; AddProfileCallback sets the id the native side reports on the profile it
        // returns.
        mProfileManager.addProfile(new AddProfileCallback(callback, newProfile), newProfile.getFirstName(),
                newProfile.getMiddleName(), newProfile.getLastName(), newProfile.getCompanyName(),
                newProfile.getStreetAddress(), newProfile.getCity(), newProfile.getCountry(), newProfile.getPhoneNumber(),
                newProfile.getEmail(), newProfile.getDependentLocality(), newProfile.getState(),
                newProfile.getPostalCode(), newProfile.getSortingCode());
    }

    @Override
    public void removeProfile(AmazonAutofillProfileValueCallback<Void> callback, String id) {
        checkParameterNotNull("callback", callback);
        checkParameterNotNull("id", id);
        mProfileManager.removeProfile(new VoidValueCallback<Void>(callback), id);
    }

    private void checkParameterNotNull(String parameterName, Object parameterObj) {
        if (parameterObj == null) {
            throw new NullPointerException("Parameter " + parameterName + " can not be null.");
        }
    }

    /**
     * Maps a native result code to the enum constant with that ordinal, throwing
     * IllegalArgumentException for codes outside 0..values().length-1; if the enum had three
     * constants, 2 would map to the third and 3 would throw.
     */
    private AmazonAutofillProfileValueCallback.ProfileOperationResult checkAndGetProfileOperationResult(int profileOperationResult) {
        if (profileOperationResult >= AmazonAutofillProfileValueCallback.ProfileOperationResult.values().length
                || profileOperationResult < 0) {
            throw new IllegalArgumentException("Provided profile operation result is not correct");
        }
        return AmazonAutofillProfileValueCallback.ProfileOperationResult.values()[profileOperationResult];
    }

    /**
     * Returns a profile built from the submitted one through the Builder, with its id set to the
     * value received from the native add.
     */
    class AddProfileCallback implements AutofillProfileManager.ValueCallback<String> {

        private final AmazonAutofillProfileValueCallback<AmazonAutofillProfile> mCallback;
        private final AmazonAutofillProfile mProfile;

        public AddProfileCallback(AmazonAutofillProfileValueCallback<AmazonAutofillProfile> callback, AmazonAutofillProfile profile) {
            this.mCallback = callback;
            this.mProfile = profile;
        }

        @Override
        public void onReceiveValue(String value, int profileOperationResult) {
            AmazonAutofillProfile.Builder builder = new AmazonAutofillProfile.Builder(mProfile);
            mCallback.onReceiveValue(builder.id(value).build(), checkAndGetProfileOperationResult(profileOperationResult));
        }
    }

    /**
     * Keeps only the last profile passed to onGetProfile; if none arrives before onCompletion, the
     * caller gets null together with the result code.
     */
    class GetProfileCallback implements AutofillProfileManager.GetProfilesCallback {

        private AmazonAutofillProfile mProfile;
        private final AmazonAutofillProfileValueCallback<AmazonAutofillProfile>  mCallback;

        public GetProfileCallback(AmazonAutofillProfileValueCallback<AmazonAutofillProfile>  callback) {
            mCallback = callback;
        }

        @Override
        public void onGetProfile(String id, String firstName, String middleName, String lastName, String companyName,
                                 String streetAddress, String city, String country, String phoneNumber, String email,
                                 String dependentLocality, String state, String postalCode, String sortingCode) {
            // dependentLocality is received here and passed to the builder.
            mProfile = new AmazonAutofillProfile.Builder().id(id).firstName(firstName).middleName(middleName)
                    .lastName(lastName).companyName(companyName).streetAddress(streetAddress).city(city).country(country)
                    .phoneNumber(phoneNumber).email(email).dependentLocality(dependentLocality).state(state)
                    .postalCode(postalCode).sortingCode(sortingCode).build();
        }

        @Override
        public void onCompletion(int profileOperationResult) {
            mCallback.onReceiveValue(mProfile, checkAndGetProfileOperationResult(profileOperationResult));
        }
    }

    /**
     * Gathers every profile reported through onGetProfile in arrival order and hands over the
     * whole list on onCompletion; the list is empty if no profile arrived.
     */
    class GetProfilesCallback implements AutofillProfileManager.GetProfilesCallback {

        private List<AmazonAutofillProfile> mProfiles = new ArrayList<AmazonAutofillProfile>();
        private final AmazonAutofillProfileValueCallback<List<AmazonAutofillProfile>>  mCallback;

        public GetProfilesCallback(AmazonAutofillProfileValueCallback<List<AmazonAutofillProfile>> callback) {
            this.mCallback = callback;
        }

        @Override
        public void onGetProfile(String id, String firstName, String middleName, String lastName,
                                 String companyName, String streetAddress, String city, String country,
                                 String phoneNumber, String email, String dependentLocality,
                                 String state, String postalCode, String sortingCode) {
            mProfiles.add(new AmazonAutofillProfile.Builder().id(id).firstName(firstName).middleName(middleName)
                    .lastName(lastName).companyName(companyName).streetAddress(streetAddress).city(city)
                    .country(country).phoneNumber(phoneNumber).email(email)
                    .dependentLocality(dependentLocality).state(state)
                    .postalCode(postalCode).sortingCode(sortingCode).build());
        }

        @Override
        public void onCompletion(int profileOperationResult) {
            mCallback.onReceiveValue(mProfiles, checkAndGetProfileOperationResult(profileOperationResult));
        }
    }

    /**
     * The type parameter named Void hides java.lang.Void inside this class; the caller's callback
     * always receives null as its value, whatever the native side passes.
     */
    class VoidValueCallback<Void> implements AutofillProfileManager.ValueCallback<Void> {

        private final AmazonAutofillProfileValueCallback<Void> mCallback;

        public VoidValueCallback(AmazonAutofillProfileValueCallback<Void> callback) {
            mCallback = callback;
        }

        @Override
        public void onReceiveValue(Void value, int profileOperationResult) {
            mCallback.onReceiveValue(null, checkAndGetProfileOperationResult(profileOperationResult));
        }
    }
}
