/*
 * A list preference over the TemplateUrlService engines. The first matches for bing, google and
 * yahoo come first, followed by the remaining engines, and the current default is preselected. If
 * the service is not loaded yet, the preference is disabled and registers as a load listener, and
 * onTemplateUrlServiceLoaded re-enables it and rebuilds the entries. On a change it sets the
 * service's engine and records metrics plus a transition histogram looked up in sHistMap by old
 * and new domain.
 */
package com.amazon.slate.preferences;

import android.content.Context;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceManager;
import android.util.AttributeSet;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.chromium.base.Log;
import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.search_engines.TemplateUrlServiceFactory;
import org.chromium.components.search_engines.TemplateUrl;
import org.chromium.components.search_engines.TemplateUrlService;

/**
 * Allows selecting a search engine preference out of Slate's supported engines.
 */
public class SlateSearchEnginePreference extends ListPreference
        implements TemplateUrlService.LoadListener, Preference.OnPreferenceChangeListener {
    /**
     * The order of these keys is the order of the leading entries in the list.
     */
    public static final String[] SLATE_SEARCH_ENGINE_KEYS =
            new String[] {"bing", "google", "yahoo"};
    /**
     * Static, and rebuilt by every constructor call. The outer key is the old engine's domain and
     * the inner key is the new engine's domain.
     */
    public static HashMap<String,  HashMap<String, String>> sHistMap;

    public SlateSearchEnginePreference(Context context, AttributeSet attributes) {
        super(context, attributes);
        initEntries();

        sHistMap = new HashMap<String,  HashMap<String, String>>();
        sHistMap.put("bing", new SlateSearchEnginePreference$1(this));
        sHistMap.put("yahoo", new SlateSearchEnginePreference$2(this));
        sHistMap.put("google", new SlateSearchEnginePreference$3(this));
        sHistMap.put("other", new SlateSearchEnginePreference$4(this));
    }

    public final String getDomain(String url) {
        // A case-sensitive substring check, tried in the order bing, google, yahoo. For example,
        // "yahoo.com" gives "yahoo" and "duckduckgo.com" gives "other". A null url throws, and
        // onPreferenceChange catches that.
        if (url.contains("bing")) {
            return "bing";
        } else if (url.contains("google")) {
            return "google";
        } else if (url.contains("yahoo")) {
            return "yahoo";
        }
        return "other";
    }

    @Override
    public CharSequence getSummary() {
        // Returns null when no value is selected, for example when the default engine was not in
        // the list.
        return getEntry() == null ? null : getEntry().toString();
    }

    public final void initEntries() {
        TemplateUrlService service = TemplateUrlServiceFactory.get();
        // The preference stays disabled and empty until onTemplateUrlServiceLoaded calls back in.
        if (!service.isLoaded()) {
            setEnabled(false);
            service.registerLoadListener(this);
            service.load();
            return;
        }

        // The removals below apply to this returned list, so whatever is left afterwards counts as
        // the non-special engines.
        List<TemplateUrl> urlsWhichAppear = service.getTemplateUrls();

        // Put the first match for each supported engine first, in the order of the keys.
        List<TemplateUrl> specialSearchEngines = new ArrayList<>();
        for (String engine : SLATE_SEARCH_ENGINE_KEYS) {
            for (int i = 0; i < urlsWhichAppear.size(); i++) {
                TemplateUrl url = urlsWhichAppear.get(i);
                // Matches lowercase short names by substring, so "Google Search" matches "google".
                // Breaking right after the remove keeps the index valid and takes only the first
                // match per key. For example, [Yahoo, Bing, Ask] becomes [Bing, Yahoo, Ask].
                if (url.getShortName().toLowerCase(Locale.getDefault()).contains(engine)) {
                    specialSearchEngines.add(url);
                    urlsWhichAppear.remove(i);
                    break;
                }
            }
        }

        // If the user uses other search engines, we show the other ones under our special three.
        if (!urlsWhichAppear.isEmpty()) {
            specialSearchEngines.addAll(urlsWhichAppear);
        }

        TemplateUrl currentDefaultSearchEngine =
                TemplateUrlServiceFactory.get().getDefaultSearchEngineTemplateUrl();
        CharSequence[] entries = new CharSequence[specialSearchEngines.size()];
        CharSequence[] entryValues = new CharSequence[specialSearchEngines.size()];
        int selectedIndex = -1;
        for (int i = 0; i < entries.length; i++) {
            TemplateUrl url = specialSearchEngines.get(i);
            entries[i] = url.getShortName();
            // Keywords become the entry values, and they reach onPreferenceChange as newEngineKey.
            entryValues[i] = url.getKeyword();
            if (url.equals(currentDefaultSearchEngine)) {
                selectedIndex = i;
            }
        }
        setEntries(entries);
        setEntryValues(entryValues);
        // Only select a value when the default engine is in the list.
        if (selectedIndex != -1) {
            setValueIndex(selectedIndex);
        }
        // Registered only once the entries are built, so no change events fire while the service
        // is still unloaded.
        setOnPreferenceChangeListener(this);
    }

    @Override
    public void onClick() {
        // Each click records one count metric and one histogram before the dialog is requested.
        // Without a dialog listener, nothing is shown.
        Metrics metrics = Metrics.newInstance("UserBehavior");
        metrics.addCount("searchPreferenceShown", 1.0, Unit.NONE, 1);
        metrics.close();
        RecordHistogram.recordCountHistogram("SlateSearchEnginePreference.Shown", 1);
        PreferenceManager.OnDisplayPreferenceDialogListener dialogListener =
                getPreferenceManager().getOnDisplayPreferenceDialogListener();
        if (dialogListener != null) {
            dialogListener.onDisplayPreferenceDialog(this);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newEngineKey) {
        boolean isChanged = false;
        String hist = "";
        try {
            TemplateUrlService templateUrlService = TemplateUrlServiceFactory.get();
            // With no default engine this throws. The catch then returns false, which leaves the
            // preference value unchanged.
            String oldEngineKey = templateUrlService.getDefaultSearchEngineTemplateUrl().getKeyword();
            // Choosing the current engine makes isChanged false, so no metrics are recorded,
            // though setSearchEngine still runs.
            isChanged = !((String) newEngineKey).equals(templateUrlService.getDefaultSearchEngineTemplateUrl().getKeyword());
            templateUrlService.setSearchEngine((String) newEngineKey);
            String oldEngine = getDomain(oldEngineKey);
            if (sHistMap.containsKey(oldEngine)) {
                String newEngine = getDomain((String) newEngineKey);
                // For example, old "bing.com" and new "google.com" give BINGTOGOOGLE. A pair with
                // no inner key, such as bing to bing, gives null, and the check below skips it.
                hist = sHistMap.get(oldEngine).get(newEngine);
            }
        } catch (Exception ex) {
            // If anything goes wrong we have failed to change the search engine.
            Log.w("SearchPreference", "Unexpected error on search engine preference change");
            return false;
        }
        if (isChanged) {
            Metrics metrics = Metrics.newInstance("UserBehavior");
            metrics.addCount("searchPreferenceChanged", 1.0, Unit.NONE, 1);
            metrics.close();
            if (hist != null && !hist.isEmpty()) {
                RecordHistogram.recordCountHistogram(hist, 1);
            }
        }
        // Enable the preference once the engine has been committed.
        setEnabled(true);
        return true;
    }

    @Override
    public void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // Intentionally empty.
    }

    @Override
    public void onTemplateUrlServiceLoaded() {
        // template controller is ready now, unregister.
        TemplateUrlServiceFactory.get().unregisterLoadListener(this);
        setEnabled(true);
        // Rebuilds the entries now that isLoaded is true, which also selects the default and
        // registers the change listener.
        initEntries();
    }
}
