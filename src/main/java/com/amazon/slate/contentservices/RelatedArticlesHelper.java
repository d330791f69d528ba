/*
 * Fills a related-articles request with the user's context: most-visited and pinned domains, a
 * blacklist, the current experiment treatments whose names start with HD, the locale and a fixed
 * domain RSS type. It always approves the request.
 */
package com.amazon.slate.contentservices;

import com.amazon.experiments.Experiments;
import com.amazon.slate.mostvisited.PinnedSitesProvider;
import com.amazon.slate.preferences.silkhome.RelatedArticlesManager;
import com.amazon.slate.preferences.silkhome.RelatedArticlesManager$LazyHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RelatedArticlesHelper implements Request$Preparator {
    @Override
    public boolean prepare(final Request post) {
        RelatedArticlesManager rm = RelatedArticlesManager$LazyHolder.INSTANCE;
        // Copying into a HashSet drops duplicate domains before they are sent.
        post.addParam(new JSONArray(new HashSet<String>(rm.mMostVisitedDomains)), "domains");
        PinnedSitesProvider pinnedSitesProvider = PinnedSitesProvider.getInitializedProvider();
        ArrayList<String> pinnedDomains = pinnedSitesProvider.mDomains;
        // fill the pinned domains if none are loaded yet
        if (pinnedDomains.isEmpty()) {
            pinnedSitesProvider.getSitesAsMostVisited();
        }
        // Read after the fill call above, so domains it adds to the provider's list in place are
        // included.
        post.addParam(new JSONArray(new HashSet<String>(pinnedDomains)), "pinnedDomains");
        // The blacklist is initialised on every prepare, just before it is read.
        rm.initBlacklist();
        post.addParam(new JSONArray(rm.getBlacklist()), "blacklist");
        JSONObject accumulator = new JSONObject();
        for (Map.Entry<String, String> experiment : Experiments.getCurrentTreatments().entrySet()) {
            String name = experiment.getKey();
            String value = experiment.getValue();
            // Only treatments named with the HD prefix are sent; a put that fails skips that entry
            // and leaves the others.
            if (name.startsWith("HD")) {
                try {
                    accumulator.put(name, value);
                } catch (JSONException e) { // intentional no-op
                }
            }
        }
        post.addParam(accumulator, "experiments");
        Locale current = Locale.getDefault();
        String language = current.getLanguage();
        String country = current.getCountry();
        // Sent as language-country, for example en-US; with no country set this gives a trailing
        // dash, such as en-.
        post.addParam(language + "-" + country, "locale");
        post.addParam("ALL_DOMAINS", "domainRssType");
        return true;
    }
}
