// Stand-in for the native half of the project's AutofillProfileManager in the old embedded engine's
// library: the device (Robolectric) runs these in place of the class's native methods
// (robolectric.properties lists them). The engine's profile store is kept in memory, for the
// process; each answer comes back on the main thread, as the engine posts it. A country must be a
// region code or the English name of one.
package org.chromium.iron;

import android.os.Handler;
import android.os.Looper;

import com.amazon.android.chromium.content_extension.AutofillProfileManager;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(className = "com.amazon.android.chromium.content_extension.AutofillProfileManager",
        isInAndroidSdk = false)
public class AutofillProfileManagerNatives {
    /** The engine's result codes. */
    private static final int SUCCESS = 0;
    private static final int INVALID_COUNTRY = 1;
    private static final int INVALID_PROFILE_ID = 2;

    /** The stored profiles by id, each its fields in the order of onGetProfile after the id. */
    private static final Map<String, String[]> profiles = new LinkedHashMap<String, String[]>();
    private static long lastHandle;

    @RealObject
    private AutofillProfileManager manager;

    @Implementation
    protected long nativeInit() {
        return ++lastHandle;
    }

    @Implementation
    protected void nativeDestroy(long nativeAutofillProfileManager) {
    }

    @Implementation
    protected void nativeGetProfile(long nativeAutofillProfileManager,
            final AutofillProfileManager.GetProfilesCallback callback, final String id) {
        post(new Runnable() {
            @Override
            public void run() {
                final String[] fields = profiles.get(id);
                if (fields != null) {
                    sendProfile(callback, id, fields);
                }
                manager.onGetProfileComplete(callback, fields == null ? INVALID_PROFILE_ID : SUCCESS);
            }
        });
    }

    @Implementation
    protected void nativeGetProfiles(long nativeAutofillProfileManager,
            final AutofillProfileManager.GetProfilesCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<String, String[]> profile : profiles.entrySet()) {
                    sendProfile(callback, profile.getKey(), profile.getValue());
                }
                manager.onGetProfilesComplete(callback, SUCCESS);
            }
        });
    }

    @Implementation
    protected void nativeUpdateProfile(long nativeAutofillProfileManager,
            final AutofillProfileManager.ValueCallback<Void> callback,
            String firstName, String middleName, String lastName, String companyName, String streetAddress,
            String city, String country, String phoneNumber, String email, String dependentLocality,
            String state, String postalCode, String sortingCode, final String id) {
        final String[] fields = {firstName, middleName, lastName, companyName, streetAddress, city, country,
                phoneNumber, email, dependentLocality, state, postalCode, sortingCode};
        post(new Runnable() {
            @Override
            public void run() {
                int result = SUCCESS;
                if (!profiles.containsKey(id)) {
                    result = INVALID_PROFILE_ID;
                } else if (!isCountry(fields[6])) {
                    result = INVALID_COUNTRY;
                } else {
                    profiles.put(id, fields);
                }
                manager.onUpdateProfileComplete(callback, result);
            }
        });
    }

    @Implementation
    protected void nativeAddProfile(long nativeAutofillProfileManager,
            final AutofillProfileManager.ValueCallback<String> callback,
            String firstName, String middleName, String lastName, String companyName, String streetAddress,
            String city, String country, String phoneNumber, String email, String dependentLocality,
            String state, String postalCode, String sortingCode) {
        final String[] fields = {firstName, middleName, lastName, companyName, streetAddress, city, country,
                phoneNumber, email, dependentLocality, state, postalCode, sortingCode};
        post(new Runnable() {
            @Override
            public void run() {
                if (!isCountry(fields[6])) {
                    manager.onAddProfileComplete(callback, null, INVALID_COUNTRY);
                    return;
                }
                final String id = UUID.randomUUID().toString();
                profiles.put(id, fields);
                manager.onAddProfileComplete(callback, id, SUCCESS);
            }
        });
    }

    @Implementation
    protected void nativeRemoveProfile(long nativeAutofillProfileManager,
            final AutofillProfileManager.ValueCallback<Void> callback, final String id) {
        post(new Runnable() {
            @Override
            public void run() {
                manager.onRemoveProfileComplete(callback, profiles.remove(id) == null ? INVALID_PROFILE_ID : SUCCESS);
            }
        });
    }

    private void sendProfile(AutofillProfileManager.GetProfilesCallback callback, String id, String[] f) {
        manager.onGetProfile(callback, id, f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], f[10],
                f[11], f[12]);
    }

    /** No country at all, a region code, or the English name of a region. */
    private static boolean isCountry(String country) {
        if (country == null || country.isEmpty()) {
            return true;
        }
        for (String code : Locale.getISOCountries()) {
            if (code.equalsIgnoreCase(country)
                    || new Locale("", code).getDisplayCountry(Locale.ENGLISH).equalsIgnoreCase(country)) {
                return true;
            }
        }
        return false;
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
