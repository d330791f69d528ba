/*
 * Android service that hosts the sub-authenticator. onCreate builds it with the device type taken
 * from the application object, which must be a BrowserApplication for the cast to succeed, and
 * every bind returns that one instance's binder.
 */
package com.amazon.cloud9.sso;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.amazon.cloud9.BrowserApplication;

public class DMSSubAuthenticatorService extends Service {

    private DMSSubAuthenticator mDMSSubAutenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        BrowserApplication app = (BrowserApplication) getApplication();
        mDMSSubAutenticator = new DMSSubAuthenticator(this, app.getSilkDeviceType());
    }

    @Override
    public IBinder onBind(Intent intent) {
        Binder.getCallingPid();
        return mDMSSubAutenticator.getIBinder();
    }
}
