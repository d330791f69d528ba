// Stand-in for the engine's native side of com.amazon.slate.contentservices.R13sRequestBridge: one HTTP
// request to a content service, with its headers, query parameters and JSON body, whose reply text goes back
// to the bridge on the main thread. The engine reaches a service host only where its "host-resolver-rules"
// switch maps it ("MAP <host> <address:port>", rules separated by commas, '*' matching any part of a name);
// it then speaks plain HTTP to that address. A host no rule maps, a failed exchange or a status other than
// 200 gives an empty reply, as the engine reports it.
package J;

import android.os.Handler;
import android.os.Looper;

import com.amazon.slate.contentservices.R13sRequestBridge;

import org.chromium.base.CommandLine;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class R13sRequestClient {
    private static final Map<Long, R13sRequestClient> sClients = new ConcurrentHashMap<>();
    static final ExecutorService sNetwork = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "R13sRequestClient");
        thread.setDaemon(true);
        return thread;
    });
    private static long sNextHandle = 1;

    public final String mClientName;
    public final String mMethod;
    public final String mEndpoint;
    public final String mTarget;
    public final Map<String, String> mHeaders = new LinkedHashMap<>();
    public final Map<String, String> mParams = new LinkedHashMap<>();
    public String mContent;

    private R13sRequestClient(String clientName, String method, String endpoint, String target) {
        mClientName = clientName;
        mMethod = method;
        mEndpoint = endpoint;
        mTarget = target;
    }

    static synchronized long create(Object clientName, Object method, Object endpoint, Object target) {
        long handle = sNextHandle++;
        sClients.put(handle, new R13sRequestClient((String) clientName, (String) method, (String) endpoint, (String) target));
        return handle;
    }

    static R13sRequestClient get(long handle) {
        return sClients.get(handle);
    }

    static void destroy(long handle) {
        sClients.remove(handle);
    }

    /** Sends the request; the bridge hears the reply text, or "" when there is none. */
    void send(R13sRequestBridge bridge) {
        final String method = mMethod;
        final String body = mContent;
        final Map<String, String> headers = new LinkedHashMap<>(mHeaders);
        final String url = withParams(mEndpoint, mParams);
        sNetwork.execute(() -> {
            String reply = fetch(method, url, headers, mTarget, body);
            new Handler(Looper.getMainLooper()).post(() -> bridge.onResponseDone(reply));
        });
    }

    static String withParams(String endpoint, Map<String, String> params) {
        StringBuilder url = new StringBuilder(endpoint);
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.append(url.indexOf("?") < 0 ? '?' : '&')
                    .append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
        }
        return url.toString();
    }

    static String fetch(String method, String url, Map<String, String> headers, String target, String body) {
        try {
            HttpURLConnection connection = open(url);
            if (connection == null) return "";
            connection.setRequestMethod(method);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            if (target != null) connection.setRequestProperty("X-Amz-Target", target);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null && !"GET".equals(method)) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return "";
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                return bytes.toString(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A plain HTTP connection to where the engine's host-resolver-rules map the URL's host, asking for the URL's
     * path and query under its own host name; null where no rule maps the host.
     */
    public static HttpURLConnection open(String url) throws Exception {
        URI uri = new URI(url);
        String address = resolve(uri.getHost());
        if (address == null) return null;
        String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        if (uri.getRawQuery() != null) path += "?" + uri.getRawQuery();
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + address + path).openConnection();
        connection.setRequestProperty("Host", uri.getHost());
        return connection;
    }

    /** The address:port the engine's host-resolver-rules give the host, or null. */
    public static String resolve(String host) {
        CommandLine commandLine = CommandLine.getInstance();
        String rules = commandLine == null ? null : commandLine.getSwitchValue("host-resolver-rules");
        if (rules == null || host == null) return null;
        for (String rule : rules.split(",")) {
            String[] parts = rule.trim().split("\\s+");
            if (parts.length == 3 && "MAP".equals(parts[0])
                    && host.matches(parts[1].replace(".", "\\.").replace("*", ".*"))) {
                return parts[2];
            }
        }
        return null;
    }
}
