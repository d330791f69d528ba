/*
 * Handles the account-changed broadcast by checking whether any account of the SSO account type
 * exists and then registering or deregistering through the manager singleton.
 */
package com.amazon.cloud9.sso;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.cloud9.BrowserApplication;

/**
 * Receives account change messages and passes them to OtterRegistrationManager.
 */
public class OtterRegistrationReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(final Context context, final Intent intent) {
    // Initialize first, since the broadcast may start the process before the manager exists.
    BrowserApplication.fromAndroidContext(context).initializeIfNeeded();
    // Other actions are ignored once initialization has run.
    if (AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION.equals(intent.getAction())) {
      boolean hasAccount;
      AccountManager accountManager = AccountManager.get(context);
      Account[] accounts = accountManager.getAccountsByType("com.amazon.account");
      // Uses the same emptiness test as the manager. Any account leads to onRegister, which picks
      // the first account; none leads to onDeregister, which clears data and exits.
      if (accounts == null || accounts.length <=0 ) {
        hasAccount = false;
      } else {
        hasAccount = true;
      }
      if (hasAccount) {
        OtterRegistrationManager.getInstance().onRegister();
      } else {
        OtterRegistrationManager.getInstance().onDeregister();
      }
    }
  }
}
