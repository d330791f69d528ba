// Stand-in for the device's push messaging service (ADM, not rebuilt). Registering issues this
// application a registration id, kept on the device, and the service then tells the
// application's message receiver; unregistering forgets the id and tells it too.
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class ADM {
    private static final String STORE = "com.amazon.device.messaging";

    private final Context mContext;

    public ADM(Context context) {
        mContext = context.getApplicationContext();
    }

    public boolean isSupported() {
        return true;
    }

    private SharedPreferences store() {
        return mContext.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public String getRegistrationId() {
        return store().getString(ADMConstants.EXTRA_REGISTRATION_ID, null);
    }

    public void startRegister() {
        final String registrationId = "amzn1.adm-registration.v3." + UUID.randomUUID();
        store().edit().putString(ADMConstants.EXTRA_REGISTRATION_ID, registrationId).commit();
        mContext.sendBroadcast(new Intent(ADMConstants.ACTION_REGISTRATION).setPackage(mContext.getPackageName())
                .putExtra(ADMConstants.EXTRA_REGISTRATION_ID, registrationId));
    }

    public void startUnregister() {
        final String registrationId = getRegistrationId();
        store().edit().remove(ADMConstants.EXTRA_REGISTRATION_ID).commit();
        mContext.sendBroadcast(new Intent(ADMConstants.ACTION_REGISTRATION).setPackage(mContext.getPackageName())
                .putExtra(ADMConstants.EXTRA_UNREGISTERED, registrationId));
    }
}
