/*
 * Handles the account-removed broadcast by making sure the application is initialized and then
 * handing off to the registration manager's deregistration path, which wipes app data and
 * downloads and ends the process. Any other action is reported and then fails with a runtime
 * exception.
 */
package com.amazon.cloud9.sso;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.StricterMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccountDeregistrationReceiver extends BroadcastReceiver {

	static final Logger LOG = LoggerFactory.getLogger(AccountDeregistrationReceiver.class);

	@Override
	public void onReceive(final Context context, final Intent intent) {
		BrowserApplication.fromAndroidContext(context).initializeIfNeeded();
		if("com.amazon.dcp.sso.action.account.removed".equals(intent.getAction())) {
			LOG.info("account removed broadcast");
			AccountRegistrationManager.getInstance().onDeregister();
			return;
		}

		StricterMode.unexpectedIntent(this, intent);
		throw new RuntimeException("unhandled broadcast account intent");
	}

}
