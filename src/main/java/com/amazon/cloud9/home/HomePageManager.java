/*
 * Decides whether the HTML home page is shown and which URL it loads, and hands the most-visited
 * list to that page as a javascript: URL. The URL and the enabled flag are static and shared by
 * every instance. The URL starts at the bundled asset; a knob read once in the static initializer
 * can replace it, a downloaded bundle found at construction replaces it next, and the client
 * config url parameter can replace it later when no knob URL is set. updateEnabled recomputes
 * enabled on the main thread whenever private mode, one of three preferences, or the client config
 * changes. generateJavascriptUrl embeds whatever the last completed updateMostVisitedJSON query
 * produced.
 */
package com.amazon.cloud9.home;

import android.os.Handler;
import android.os.Looper;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.StricterMode;
import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.data.Managers;
import com.amazon.cloud9.data.ResultSet;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.Experiment;
import com.amazon.cloud9.eventbus.EventListenerRegistration;
import com.amazon.cloud9.jackson.ObjectMappers;
import com.amazon.cloud9.mostvisited.MostVisited;
import com.amazon.cloud9.mostvisited.MostVisitedManager;
import com.amazon.cloud9.preferences.Preference;
import com.amazon.cloud9.preferences.PreferencesManager;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.SerializableString;
import org.codehaus.jackson.io.CharacterEscapes;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HomePageManager {
    private static final String MOST_VISITED_JAVASCRIPT = "javascript:onMostVisitedAvailable";
    private static final String DEFAULT_HTML_HOME_URL = "file:///android_asset/swift/home.html";
    private static final int NUM_MOST_VISITIED_ENTRIES = 8;
    /**
     * Static, so every instance and the static accessors see the value last written by any
     * instance.
     */
    private static String htmlHomeUrl = DEFAULT_HTML_HOME_URL;
    private static boolean enabled = false;
    private static final ObjectMapper MAPPER = ObjectMappers.ALLOWING_UNKNOWN_PROPERTIES;
    private static final Logger LOG = LoggerFactory.getLogger(HomePageManager.class);

    private boolean isInPrivateBrowsing = false;

    // whether the client config tells us that we should enable/disable the HTML home page
    private boolean clientConfigEnabled = false;

    /**
     * Null until the first most-visited query succeeds. It is written by futureListener and read
     * by generateJavascriptUrl.
     */
    private String mostVisitedJSON;
    private final PreferencesManager preferencesManager = Managers.getPreferencesManager();
    private final HomePageDownloadManager downloadManager;

    /**
     * Bound to the main looper so that config updates can be moved onto the UI thread that
     * updateEnabled requires.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final AsyncFuture.ListenerFuture<ResultSet<MostVisited>> futureListener;
    private final EventListenerRegistration configUpdateRegistration;

    /**
     * Key of the experiment in the client config map, also read by HomePageDownloadManager.
     */
    static final String EXPERIMENT_NAME = "HtmlHomePage";
    /*
     * For enabling or disabling the HTML home page with a knob.
     */
    @CheckForNull
    private static Boolean ENABLE_HTML_HOME_PAGE;
    /**
     * For overriding the URL that points to the Home page Location using a knob.
     */
    @CheckForNull
    private static String HTML_HOME_PAGE_URL;

    /*
        initialize using knobs
     */
    static {
        // A value of none leaves the override unset so the client config decides. Any other value
        // goes through Boolean.parseBoolean, which gives true only for true in any letter case;
        // for example, yes becomes false.
        String knobVal = Knobs.get("cloud9_enable_html_home_page", "none");
        if ("none".equals(knobVal)) {
            ENABLE_HTML_HOME_PAGE = null;
        } else {
            ENABLE_HTML_HOME_PAGE = Boolean.parseBoolean(knobVal);
        }

        knobVal = Knobs.get("cloud9_html_home_page_url", "none");
        if ("none".equals(knobVal)) {
            HTML_HOME_PAGE_URL = null;
        } else {
            HTML_HOME_PAGE_URL = knobVal;
            // A knob URL replaces the default at class load and, through HTML_HOME_PAGE_URL, also
            // stops onConfigUpdate from applying the config's url parameter.
            htmlHomeUrl = knobVal;
        }
    }

    public HomePageManager(@Nonnull final BrowserApplication context) {
        // Creating the download manager first registers its config listener and gives access to
        // the stored bundle version read just below.
        downloadManager = new HomePageDownloadManager(context);
        final String localHomeUrl = downloadManager.getLatestHtmlHomeUrl();
        if (localHomeUrl != null) {
            // A stored bundle version replaces the URL even when the knob set one, because this
            // runs after the static initializer.
            setHomePageUrl(localHomeUrl);
        }
        futureListener = new AsyncFuture.ListenerFuture<ResultSet<MostVisited>>() {
            @Override
            public void onSuccess(@Nonnull final ResultSet<MostVisited> resultSet) {
                // The listener only stores the JSON; nothing is sent to a page until
                // generateJavascriptUrl is called.
                mostVisitedJSON = buildMostVisitedJSON(resultSet);
            }
        };
        preferencesManager.registerOnPreferenceChangedListener(new PreferencesManager.ChangeListener() {

            @Override
            public void onPreferenceChanged(@Nonnull final Preference newPreference) {
                // Only these three preferences feed updateEnabled, so changes to other preferences
                // are ignored.
                if (newPreference == Preference.PREF_ENABLE_JAVASCRIPT || newPreference ==
                    Preference.PREF_LOAD_IMAGES || newPreference == Preference.PREF_USE_CLOUD9_PROXY) {
                    updateEnabled();
                }
            }
        });
        // The registration is kept in configUpdateRegistration for the lifetime of this manager.
        configUpdateRegistration = EventListenerRegistration.register(context.getEventManager(),
                ClientConfigPublisher.Listener.class, new ClientConfigPublisher.Listener() {
            @Override
            public void onUpdate(@Nonnull final ClientConfig config) {
                // Run the update on the UI thread, since updateEnabled() expects the main thread.
                final ClientConfig configForHandler = config;
                // Posting defers onConfigUpdate to the main looper, and updates are applied in the
                // order they were posted.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onConfigUpdate(configForHandler);
                    }
                });
            }
        });
        // Sets the initial flag from the knob, the preferences and private mode;
        // clientConfigEnabled is still false until a config arrives.
        updateEnabled();
    }

    public void setPrivateBrowsing(final boolean isInPrivateBrowsing) {
        this.isInPrivateBrowsing = isInPrivateBrowsing;
        updateEnabled();
    }

    private static void setHomePageUrl(@Nonnull final String url) {
        htmlHomeUrl = url;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static String getHomePageUrl() {
        return htmlHomeUrl;
    }

    public static boolean isHomeUrl(@CheckForNull final String url) {
        if (url == null) {
            return false;
        }

        // Exact string equality with the current static URL, so a URL with an added query or
        // fragment does not count as home.
        return htmlHomeUrl.equals(url);
    }

    /**
     * Updates the {@link #enabled} field. This function must only be called from the UI thread,
     * otherwise it could race with itself, and cause an inconsistency in the value of the enabled
     * field.
     */
    private void updateEnabled() {
        StricterMode.expectMainThread();
        // The knob, when set, replaces the client config decision. After that, the three
        // preferences (each true when unset) and private mode can only turn the flag off. Example:
        // knob unset, config ON and images off gives false.
        if (ENABLE_HTML_HOME_PAGE != null) {
            enabled = ENABLE_HTML_HOME_PAGE;
        } else {
            enabled = clientConfigEnabled;
        }

        enabled = enabled && preferencesManager.getBoolean(Preference.PREF_ENABLE_JAVASCRIPT, true) &&
                  preferencesManager.getBoolean(Preference.PREF_LOAD_IMAGES, true) &&
                  preferencesManager.getBoolean(Preference.PREF_USE_CLOUD9_PROXY, true);

        enabled = enabled && !isInPrivateBrowsing;
    }

    /**
     * Called when the Client Config is refreshed, and we need to update all the HtmlHomePage
     * related configuration.  This function may only be called on the UI thread, because it calls
     * updateEnabled().
     */
    private void onConfigUpdate(@Nonnull final ClientConfig config) {
        final Map<String, Experiment> experiments = config.getExperiments();
        if (experiments == null) {
            clientConfigEnabled = false;
            updateEnabled();
            LOG.debug("HtmlHomePage disabled; no experiments found");
        } else {
            final Experiment experiment = experiments.get(HomePageManager.EXPERIMENT_NAME);

            // A missing experiment, a missing treatment and any treatment other than ON all
            // disable the page the same way.
            if (experiment == null || experiment.getTreatment() == null || !"ON".equals(experiment.getTreatment())) {
                clientConfigEnabled = false;
                updateEnabled();
                LOG.debug("HtmlHomePage disabled; no experiment, no treatment or treatment off");
                return;
            }

            // With a knob URL set, the url parameter is ignored, but the experiment still enables
            // the page.
            if (HTML_HOME_PAGE_URL == null) {
                final Map<String, String> params = experiment.getParams();
                LOG.debug("Updating HtmlHomePage features from client config using treatment: " + experiment.getTreatment());
                // The URL changes only when the parameter is present and differs from the current
                // value.
                if (params != null && params.size() > 0 && params.get(HomePageManager.PARAM_URL_NAME) != null
                        && !htmlHomeUrl.equals(params.get(HomePageManager.PARAM_URL_NAME))) {
                    htmlHomeUrl = params.get(HomePageManager.PARAM_URL_NAME);
                }
            }

            clientConfigEnabled = true;
            updateEnabled();
        }
    }

    static final String TREATMENT_ON = "ON";
    static final String PARAM_URL_NAME = "url";

    public void updateMostVisitedJSON() {
        // Runs asynchronously. The result reaches mostVisitedJSON through futureListener, so the
        // field keeps its previous value until the query completes.
        Managers.getMostVisitedManager().query(
                MostVisitedManager.SortType.VISITS, null).addListener(futureListener);
    }

    /**
     * Returns the empty string for a null result set. Otherwise it writes a JSON array of at most
     * NUM_MOST_VISITIED_ENTRIES items; after a generator exception, whatever was written so far is
     * returned. The result set is closed in every non-null case.
     */
    private String buildMostVisitedJSON(final ResultSet<MostVisited> resultSet) {
        String mostVisitedJSON;
        if (resultSet == null) {
            mostVisitedJSON = "";
        } else {
            final StringWriter writer = new StringWriter();
            try {
                final JsonGenerator jsonGenerator = MAPPER.getJsonFactory().createJsonGenerator(writer);
                jsonGenerator.setCharacterEscapes(new HtmlCharacterEscapes());

                jsonGenerator.writeStartArray();

                // writes the first numMostVisitedEntries entries in resultSet
                final int numMostVisitedEntries = Math.min(resultSet.getCount(), NUM_MOST_VISITIED_ENTRIES);
                // Example: 20 rows gives positions 0 to 7, and 3 rows gives positions 0 to 2.
                for (int i = 0; i < numMostVisitedEntries; i++) {
                    resultSet.moveToPosition(i);
                    final MostVisited mostVisitedItem = resultSet.getCurrentItem();
                    jsonGenerator.writeObject(mostVisitedItem);
                }
                jsonGenerator.writeEndArray();
                jsonGenerator.flush();
                jsonGenerator.close();
            } catch (final JsonGenerationException jgex) {
                LOG.debug("JsonGenerationException in building Most Visited JSON = ", jgex);
            } catch (final JsonMappingException jmex) {
                LOG.debug("JsonMappingException in building Most Visited JSON = ", jmex);
            } catch (final IOException ioex) {
                LOG.debug("IOException in building Most Visited JSON = ", ioex);
            } finally {
                resultSet.close();
            }

            mostVisitedJSON = writer.toString();
        }

        return mostVisitedJSON;
    }

    public String generateJavascriptUrl() {
        return MOST_VISITED_JAVASCRIPT + "('" + mostVisitedJSON + "')";
    }

    /**
     * Character escapes that additionally escape <, >, & and ' with the standard JSON
     * escape, so the output can be embedded in HTML and in a single-quoted string.
     */
    private static class HtmlCharacterEscapes extends CharacterEscapes {

        /**
         * Starts from Jackson's standard ASCII escape table, which already covers control
         * characters, the double quote and the backslash.
         */
        private int[] escapeChars = standardAsciiEscapesForJSON();

        public HtmlCharacterEscapes() {
            escapeChars['<'] = -1;
            escapeChars['>'] = -1;
            escapeChars['&'] = -1;
            escapeChars['\''] = -1;
        }

        @Override
        public int[] getEscapeCodesForAscii() {
            return escapeChars;
        }

        @Override
        public SerializableString getEscapeSequence(final int ch) {
            // No custom sequences are supplied; the table above uses only standard escapes, which
            // do not go through this method.
            return null;
        }

    }
}
