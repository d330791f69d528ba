// Stand-in for the engine's native side of com.amazon.slate.contentservices.ContextualRecommendationsBridge:
// asked for the recommendations of a tab's page, it hands the bridge, on the main thread after the request,
// the recommendations service's reply for that page ("searchRecommendationsList" of title, url, domain and
// imageUrl when there is one, and "keywords"); a bridge destroyed before its reply gets none. The service
// can't be had: the articles it knows for a page are the ones it was told of through recommend(); for any
// other page its list is empty.
package J;

import android.os.Handler;
import android.os.Looper;

import com.amazon.slate.contentservices.ContextualRecommendationsBridge;

import org.chromium.chrome.browser.tab.Tab;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class ContextualRecommendationsClient {
    private static final Map<String, JSONArray> sArticles = new ConcurrentHashMap<>();
    private static final AtomicLong sNextHandle = new AtomicLong(1);
    private static final Map<Long, Runnable> sPending = new ConcurrentHashMap<>();

    /** The service learns of an article to recommend beside the page. */
    public static void recommend(String pageUrl, String title, String url, String domain) throws JSONException {
        sArticles.computeIfAbsent(pageUrl, page -> new JSONArray())
                .put(new JSONObject().put("title", title).put("url", url).put("domain", domain));
    }

    static long create() {
        return sNextHandle.getAndIncrement();
    }

    static void request(long handle, ContextualRecommendationsBridge bridge, Tab tab) {
        String reply;
        try {
            reply = new JSONObject()
                    .put("searchRecommendationsList", sArticles.getOrDefault(tab.getUrl().getSpec(), new JSONArray()))
                    .put("keywords", new JSONArray())
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Runnable answer = () -> {
            if (sPending.remove(handle) != null) bridge.onResponseDone(reply);
        };
        sPending.put(handle, answer);
        new Handler(Looper.getMainLooper()).post(answer);
    }

    static void destroy(long handle) {
        sPending.remove(handle);
    }
}
