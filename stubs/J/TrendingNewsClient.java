// Stand-in for the engine's native side of com.amazon.slate.trending_news.TrendingNewsBridge: it asks the trending
// news service for one market's stories ("mkt" in the query) and hands the reply text to the bridge on the main
// thread. The engine's own service address is not in the code; the "trending-news-service-url" switch gives it, and
// the request goes out as R13sRequestClient's do (hosts mapped by "host-resolver-rules"). No address, a failed
// exchange or a status other than 200 gives an empty reply, which the bridge takes for a failure. A bridge destroyed
// before its reply comes hears nothing.
package J;

import android.os.Handler;
import android.os.Looper;

import com.amazon.slate.trending_news.TrendingNewsBridge;

import org.chromium.base.CommandLine;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class TrendingNewsClient {
    private static final Set<Long> sLive = ConcurrentHashMap.newKeySet();
    private static final AtomicLong sNextHandle = new AtomicLong(1);

    private TrendingNewsClient() {}

    static long create() {
        long handle = sNextHandle.getAndIncrement();
        sLive.add(handle);
        return handle;
    }

    static void fetch(long handle, TrendingNewsBridge bridge, String market) {
        CommandLine commandLine = CommandLine.getInstance();
        String address = commandLine == null ? null : commandLine.getSwitchValue("trending-news-service-url");
        R13sRequestClient.sNetwork.execute(() -> {
            String reply = address == null ? "" : R13sRequestClient.fetch(
                    "GET", R13sRequestClient.withParams(address, Map.of("mkt", market)), Map.of(), null, null);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (sLive.contains(handle)) bridge.onResponseDone(reply);
            });
        });
    }

    static void destroy(long handle) {
        sLive.remove(handle);
    }
}
