package com.amazon.cloud9;

import android.app.IntentService;
import android.content.Intent;

import com.amazon.cloud9.provider.BrowserProviderClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A service to perform initialization of the content provider database in the background.
 */
public class ContentProviderInitService extends IntentService {

    private static final Logger LOG = LoggerFactory.getLogger(ContentProviderInitService.class);

    /**
     * IntentService needs a no-argument constructor. The name given here names its worker thread.
     */
    public ContentProviderInitService() {
        super(ContentProviderInitService.class.getName());
    }

    @Override
    public void onHandleIntent(Intent intent) {
        /* initialization should only consist of a successful query to trigger the onCreate()
         * handler within the content provider */
        LOG.debug("handling intent to initialize content provider database");
        // The result is discarded. The query only forces the provider to be created, and it runs
        // on the worker thread.
        BrowserProviderClient.getInstance().getTabs();
    }
}
