package com.amazon.cloud9;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.domainlogo.DomainLogoService;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.webdata.TrendingPagesService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NonnullByDefault
public class LocaleChangedReceiver extends BroadcastReceiver {

	private static final Logger log = LoggerFactory.getLogger(LocaleChangedReceiver.class);

	/**
	 * When we change locales, we kill our application so that our singletons are created
	 * new and with the corresponding locale.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
			// A broadcast can start the process, so the application is initialized before the
			// provider client and the services are used.
			BrowserApplication.fromAndroidContext(context).initializeIfNeeded();

			//We need to replace our preloaded bookmarks to get locale specific bookmarks
			BrowserProviderClient.getInstance().replacePreloadedPages();

			//Trending Pages and Domain Logos need to get populated with new values
			TrendingPagesService.reset();
			DomainLogoService.reset();

			// Kill the process and let Android restart things with the proper locale.
			log.info("Killing process due to locale change");
			// This must stay last, because the steps above must run before the process ends.
			// Anything they left running stops with it.
			ProcessUtils.killSelf();
		} else {
			// Any other action is reported as unexpected.
			StricterMode.unexpectedIntent(this, intent);
		}

	}
}
