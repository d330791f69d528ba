package com.amazon.android.webkit;

import java.util.List;

/**
 * Manager class for accessing autofill profile information on a given device (name, phone number, email, and
 * address info).
 *
 * Autofill profiles can be retrieved, created, edited, and deleted. Each interaction with the profile manager
 * reports its result through an asynchronous callback.
 */
public abstract class AmazonAutofillProfileManager {

    /**
     * Asynchronously returns an AmazonAutofillProfile for the given id.
     *
     * @param callback to return control flow to the original thread
     * @param id The id for the AmazonAutofillProfile that is to be retrieved, which is typically accessed from
     * AmazonAutofillProfiles in a previous call to {@link #getProfiles}
     */
    public abstract void getProfile(
            AmazonAutofillProfileValueCallback<AmazonAutofillProfile> callback, String id);

    /**
     * Asynchronously updates the profile in the profile manager by the profile's id
     * @param callback to return control flow to the original thread
     * @param profile The autofill profile to update
     */
    public abstract void updateProfile(AmazonAutofillProfileValueCallback<Void> callback, AmazonAutofillProfile profile);

    /**
     * Asynchronously removes an AmazonAutofillProfile from the profile manager by the given id.
     *
     * @param callback to return control flow to the original thread
     * @param id The id for the AmazonAutofillProfile to be removed, which is typically accessed from
     * AmazonAutofillProfiles in a previous call to {@link #getProfiles}
     */
    public abstract void removeProfile(AmazonAutofillProfileValueCallback<Void> callback, String id);

    /**
     * Asynchronously adds an AmazonAutofillProfile to the profile manager.
     *
     * @param callback to return control flow to the original thread
     * @param profile The AmazonAutofillProfile that is to be added
     */
    public abstract void addProfile(
            AmazonAutofillProfileValueCallback<AmazonAutofillProfile> callback,
            AmazonAutofillProfile profile);

    /**
     * Returns the list of autofill profiles.
     *
     * @param callback to return control flow to the original thread
     */
    public abstract void getProfiles(
            AmazonAutofillProfileValueCallback<List<AmazonAutofillProfile>> callback);
}
