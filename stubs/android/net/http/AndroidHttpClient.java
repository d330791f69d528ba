// Stand-in for the platform's android.net.http.AndroidHttpClient, which later Android releases no
// longer carry: an Apache HttpClient that sends the given user agent.
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.utils.DateUtils;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient {

    private final DefaultHttpClient delegate;

    private AndroidHttpClient(HttpParams params) {
        delegate = new DefaultHttpClient(params);
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        final HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setUserAgent(params, userAgent);
        return new AndroidHttpClient(params);
    }

    public HttpParams getParams() {
        return delegate.getParams();
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return delegate.execute(request);
    }

    /**
     * The time in milliseconds of an HTTP date, in any of the formats HTTP allows.
     */
    public static long parseDate(String dateString) {
        final java.util.Date date = DateUtils.parseDate(dateString);
        if (date == null) {
            throw new IllegalArgumentException("Not an HTTP date: " + dateString);
        }
        return date.getTime();
    }

    public void close() {
        delegate.getConnectionManager().shutdown();
    }
}
