/*
 * Gives Java code a way to read, add, update and remove autofill profiles held by a native object,
 * with results delivered later through callbacks. The native object is created on the first
 * request that carries a callback and is released by destroy; a request after destroy creates a
 * new one. Each request hands its callback to native code, which later calls the @CalledByNative
 * methods here, and those forward the data and result code to that same callback. Profile lookups
 * report profile data through onGetProfile and finish with onCompletion, while changes finish
 * through ValueCallback.onReceiveValue.
 */
package com.amazon.android.chromium.content_extension;

import org.chromium.base.CalledByNative;
import org.chromium.base.JNINamespace;

@JNINamespace("iron")
public class AutofillProfileManager {
    public interface GetProfilesCallback
    {
        void onGetProfile(String id, String firstName, String middleName,
                String lastName, String companyName, String streetAddress, String city, String country,
                String phoneNumber, String email, String dependentLocality, String state, String postalCode,
                String sortingCode);
        void onCompletion(int result);
    };

    public interface ValueCallback<T>
    {
        void onReceiveValue(T value, int result);
    }

    /**
     * Address of the native peer, or 0 when none exists; set by lazyInitialize and reset by
     * destroy.
     */
    private long mNativeAutofillProfileManager = 0;

    public void destroy() {
        // The zero check lets destroy run more than once, or before any request, without passing a
        // stale or empty address to native code.
        if (mNativeAutofillProfileManager != 0) {
            nativeDestroy(mNativeAutofillProfileManager);
            mNativeAutofillProfileManager = 0;
        }
    }

    /**
     * Being synchronized means that when two threads make their first request at the same time,
     * only one of them calls nativeInit and the other sees the stored address.
     */
    private synchronized void lazyInitialize() {
        if (mNativeAutofillProfileManager == 0) {
            mNativeAutofillProfileManager = nativeInit();
        }
    }

    /**
     * When the callback is null nothing happens at all, not even creation of the native object,
     * because there would be nowhere to deliver the results.
     */
    public void getProfiles(GetProfilesCallback callback) {
        if (callback != null) {
            lazyInitialize();
            nativeGetProfiles(mNativeAutofillProfileManager, callback);
        }
    }

    public void getProfile(GetProfilesCallback callback, String id) {
        if (callback != null) {
            lazyInitialize();
            nativeGetProfile(mNativeAutofillProfileManager, callback, id);
        }
    }

    /**
     * The profile id comes last here, while onGetProfile reports it first, so callers must not
     * reuse that argument order.
     */
    public void updateProfile(ValueCallback<Void> callback,
            String firstName, String middleName, String lastName,
            String companyName, String streetAddress, String city, String country,
            String phoneNumber, String email, String dependentLocality, String state,
            String postalCode, String sortingCode, String id) {

        if (callback != null) {
            lazyInitialize();
            nativeUpdateProfile(mNativeAutofillProfileManager, callback, firstName, middleName,
                lastName, companyName, streetAddress, city, country, phoneNumber, email, dependentLocality,
                state, postalCode, sortingCode, id);
        }

    }

    /**
     * The id of the new profile arrives later as the value in onAddProfileComplete, together with
     * the result code.
     */
    public void addProfile(ValueCallback<String> callback,
            String firstName, String middleName, String lastName,
            String companyName, String streetAddress, String city, String country,
            String phoneNumber, String email, String dependentLocality, String state,
            String postalCode, String sortingCode) {
        if (callback != null) {
            lazyInitialize();
            nativeAddProfile(mNativeAutofillProfileManager, callback, firstName, middleName,
                    lastName, companyName, streetAddress, city, country, phoneNumber, email,
                    dependentLocality, state, postalCode, sortingCode);
        }
    }

    public void removeProfile(ValueCallback<Void> callback, String id) {
        if (callback != null) {
            lazyInitialize();
            nativeRemoveProfile(mNativeAutofillProfileManager, callback, id);
        }
    }

    public void clearProfiles(ValueCallback<Void> callback) {
    }

    /**
     * Native code passes back the callback it received with the request, so results reach whoever
     * asked for them; a null callback is ignored.
     */
    @CalledByNative
    public void onGetProfile(GetProfilesCallback callback,
            String id, String firstName, String middleName,
            String lastName, String companyName, String streetAddress,
            String city, String country, String phoneNumber,
            String email, String dependentLocality, String state,
            String postalCode, String sortingCode) {
        if (callback != null) {
            callback.onGetProfile(id, firstName, middleName, lastName, companyName, streetAddress,
                    city, country, phoneNumber, email, dependentLocality, state, postalCode, sortingCode);
        }
    }

    /**
     * Both completion paths end in onCompletion, so a GetProfilesCallback shared by getProfile and
     * getProfiles cannot tell which request finished.
     */
    @CalledByNative
    public void onGetProfileComplete(GetProfilesCallback callback, int result) {
        if (callback != null) {
            callback.onCompletion(result);
        }
    }

    @CalledByNative
    public void onGetProfilesComplete(GetProfilesCallback callback, int result) {
        if (callback != null) {
            callback.onCompletion(result);
        }
    }

    /**
     * The value is null because the callback is typed Void; only the result code carries
     * information.
     */
    @CalledByNative
    public void onUpdateProfileComplete(ValueCallback<Void> callback, int result) {
        if (callback != null) {
            callback.onReceiveValue(null, result);
        }
    }

    @CalledByNative
    public void onAddProfileComplete(ValueCallback<String> callback,
            String idOfNewProfile, int result) {
        if (callback  != null) {
            callback.onReceiveValue(idOfNewProfile, result);
        }
    }

    @CalledByNative
    public void onRemoveProfileComplete(ValueCallback<Void> callback, int result) {
        if (callback != null) {
            callback.onReceiveValue(null, result);
        }
    }

    /**
     * Returns the address of the new native object as a long; lazyInitialize stores it.
     */
    private native long nativeInit();
    private native void nativeDestroy(long nativeAutofillProfileManager);
    private native void nativeGetProfile(long nativeAutofillProfileManager,
            GetProfilesCallback callback, String idOfProfileToGet);
    private native void nativeGetProfiles(long nativeAutofillProfileManager,
            GetProfilesCallback callback);
    private native void nativeUpdateProfile(long nativeAutofillProfileManager,
            ValueCallback<Void> callback,
            String firstName, String middleName, String lastName, String companyName, String streetAddress,
            String city, String country, String phoneNumber, String email, String dependentLocality,
            String state, String postalCode, String sortingCode, String idOfProfileToUpdate);
    private native void nativeAddProfile(long nativeAutofillProfileManager,
            ValueCallback<String> callback,
            String firstName, String middleName, String lastName, String companyName, String streetAddress,
            String city, String country, String phoneNumber, String email, String dependentLocality,
            String state, String postalCode, String sortingCode);
    private native void nativeRemoveProfile(long nativeAutofillProfileManager,
            ValueCallback<Void> callback, String idOfProfileToRemove);
}
