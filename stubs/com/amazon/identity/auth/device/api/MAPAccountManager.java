// Stand-in for the device sign-in service (MAP), which is not rebuilt. The device is signed out:
// there is no account until a test registers one with registerAccountForTest, together with the
// values (tokens, customer attributes, device data) that the service would hold for it. The
// other stand-ins of this package answer from those values, synchronously.
package com.amazon.identity.auth.device.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class MAPAccountManager {
    private static String sAccount;
    private static Bundle sValues = new Bundle();

    /** The test hook: registers the account with its values; a null account signs out. */
    public static synchronized void registerAccountForTest(String directedId, Bundle values) {
        sAccount = directedId;
        sValues = values == null ? new Bundle() : new Bundle(values);
    }

    /** The account's value for the key, or null when it has none or is not the signed-in account. */
    static synchronized String value(String directedId, String key) {
        return sAccount != null && sAccount.equals(directedId) ? sValues.getString(key) : null;
    }

    /** Answers the callback with the account's value for the key, or with the reason it has none. */
    static void answer(String directedId, String key, Callback callback) {
        final String value = value(directedId, key);
        if (value != null) {
            final Bundle result = new Bundle();
            result.putString(CustomerAttributeStore.KEY_VALUE, value);
            callback.onSuccess(result);
        } else {
            callback.onError((directedId == null || !directedId.equals(account())
                    ? MAPError.CommonError.NO_ACCOUNT : MAPError.CommonError.NOT_FOUND).toBundle());
        }
    }

    static synchronized String account() {
        return sAccount;
    }

    public MAPAccountManager(Context context) {
    }

    public String getAccount() {
        return account();
    }

    /** Signing in needs the service's own screens, which are not rebuilt: the callback is told so. */
    public void registerAccountWithUI(Activity activity, SigninOption option, Bundle options, Callback callback) {
        if (callback != null) {
            callback.onError(MAPError.CommonError.NO_ACCOUNT.toBundle());
        }
    }
}
