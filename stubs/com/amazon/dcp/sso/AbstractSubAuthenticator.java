// Stand-in for the device account service's (DCP SSO) sub-authenticator base (not rebuilt). A
// sub-authenticator is bound by the account service, which then asks it for tokens through the
// binder: the binder's local interface is the sub-authenticator itself.
package com.amazon.dcp.sso;

import android.accounts.Account;
import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

public abstract class AbstractSubAuthenticator implements IInterface {
    public static final String DESCRIPTOR = "com.amazon.dcp.sso.ISubAuthenticator";

    protected final Context mContext;
    private final Binder mBinder = new Binder();

    public AbstractSubAuthenticator(Context context) {
        mContext = context;
        mBinder.attachInterface(this, DESCRIPTOR);
    }

    public IBinder getIBinder() {
        return mBinder;
    }

    @Override
    public IBinder asBinder() {
        return mBinder;
    }

    public abstract void getAuthToken(ISubAuthenticatorResponse response, Account account, String authTokenType,
            Bundle options, IAmazonAccountAuthenticator authenticator);

    public abstract void updateAuthToken(ISubAuthenticatorResponse response, Account account, String authTokenType,
            Bundle options, IAmazonAccountAuthenticator authenticator);

    public abstract void getAccountRemovalAllowed(ISubAuthenticatorResponse response, Account account);
}
