// Stand-in for the platform's android.net.http.AndroidHttpClient, which later Android releases no
// longer carry: an Apache HttpClient that sends the given user agent.
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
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

    public void close() {
        delegate.getConnectionManager().shutdown();
    }
}
