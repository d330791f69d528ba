/*
 * Listens for the account-added broadcast and asks the registration manager to register, which
 * looks up the account and completes the registration future. It registers itself with the given
 * context in its constructor, so creating it is enough, and initialize does exactly that. Any
 * other action is reported and then raises a runtime exception.
 */
package com.amazon.cloud9.sso;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.StricterMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccountRegistrationReceiver extends BroadcastReceiver {
    static final Logger LOG = LoggerFactory.getLogger(AccountRegistrationReceiver.class);

    public AccountRegistrationReceiver(final Context context) {
        context.registerReceiver(this, new IntentFilter("com.amazon.dcp.sso.action.account.added"));
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        BrowserApplication.fromAndroidContext(context).initializeIfNeeded();
        if("com.amazon.dcp.sso.action.account.added".equals(intent.getAction())) {
            LOG.info("account added broadcast");
            AccountRegistrationManager.getInstance().onRegister();
            return;
        }

        StricterMode.unexpectedIntent(this, intent);
        throw new RuntimeException("unhandled broadcast account intent");
    }
}
