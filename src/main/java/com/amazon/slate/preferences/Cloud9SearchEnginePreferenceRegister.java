package com.amazon.slate.preferences;

import java.util.Locale;

import org.chromium.base.Log;
import org.chromium.chrome.browser.search_engines.TemplateUrlServiceFactory;
import org.chromium.components.search_engines.TemplateUrl;
import org.chromium.components.search_engines.TemplateUrlService;

/**
 * Cloud9SearchEnginePreferenceRegister implements {@link TemplateUrlService.LoadListener} and
 * interfaces with it to set the search engine preference.
 */
public class Cloud9SearchEnginePreferenceRegister implements TemplateUrlService.LoadListener {
    public final TemplateUrlService mTemplateUrlService;
    /**
     * Holds the key only while waiting for the service to load. If several keys arrive before
     * loading finishes, the last one wins.
     */
    public String mSearchEngineKey;

    public Cloud9SearchEnginePreferenceRegister() {
        mTemplateUrlService = TemplateUrlServiceFactory.get();
    }

    /**
     * Interface method we implement, called by template url service to notify us of load
     * completion.
     */
    @Override
    public void onTemplateUrlServiceLoaded() {
        // Unregister before applying, so each pending request is handled once.
        mTemplateUrlService.unregisterLoadListener(this);

        // We made the initial call to load the template list, and now the callback says it's done
        setSearchEngine(mSearchEngineKey);
    }

    public void setSearchEngine(String searchEngineKey) {
        // Also guards the load callback when no key was stored.
        if (searchEngineKey == null) {
            return;
        }

        if (!mTemplateUrlService.isLoaded()) {
            // The url service hasn't loaded, so let's remember which engine we want
            // as a member and attach a callback.
            mSearchEngineKey = searchEngineKey;
            mTemplateUrlService.registerLoadListener(this);
            mTemplateUrlService.load();
        } else {
            // The url service has been loaded, so apply the search engine from the Cloud9
            // preference.
            for (TemplateUrl url : mTemplateUrlService.getTemplateUrls()) {
                // Substring match against the lower-cased short name. The key itself is not
                // lower-cased, so it must already be lower case; for example, "exa" matches
                // "Example Search". The first match in list order wins, and with no match the
                // default engine is left unchanged.
                if (url.getShortName().toLowerCase(Locale.getDefault()).contains(searchEngineKey)) {
                    Log.i("SearchPrefRegister", "Restoring '" + searchEngineKey +
                            "' search engine setting from Cloud9, "
                            + "setting default search engine to " + url.getShortName());
                    mTemplateUrlService.setSearchEngine(url.getKeyword());
                    break;
                }
            }
        }
    }
}
