/*
 * Shows the proxy client's status history as scrollable text under the shared about header.
 * onCreate creates a ProxyClient, inflates the status layout and then renders, and setProxyClient
 * swaps in another client and renders again.
 */
package com.amazon.cloud9.about;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.amazon.cloud9.R;
import com.amazon.cloud9.proxy.ProxyClient;
import com.amazon.cloud9.proxy.ProxyStatusListener;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;

public class CloudStatusActivity2 extends AboutActivity2 {
    private ProxyClient proxyClient;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        proxyClient = new ProxyClient(this);
        setAboutContent(R.layout.cloud_status2);
        setHeaderBarMainTitle(R.string.cloud_status_title);
        // setStatus reads the client's history and looks up the text view inside the inflated
        // layout, so the client and the layout must both exist before this call.
        setStatus();
    }

    @VisibleForTesting
    public void setProxyClient(final ProxyClient proxyClient) {
        this.proxyClient = proxyClient;
        setStatus();
    }

    /**
     * Each history entry becomes a time line, an endpoint line only when the endpoint is
     * non-empty, an on-cloud or off-cloud line chosen by isSpdyUp, and a blank line, so an entry
     * without an endpoint gives three lines. An empty history leaves the view with empty text.
     */
    private void setStatus() {
        final StringBuilder sb = new StringBuilder();
        for (final ProxyStatusListener.Status status : proxyClient.getHistory()) {
            sb.append(status.getTime())
                    .append("\n");
            if (!Strings.isNullOrEmpty(status.getEndpoint())) {
                sb.append(status.getEndpoint())
                        .append("\n");
            }
            sb.append(getString(status.isSpdyUp() ? R.string.cloud_status_on_cloud : R.string.cloud_status_off_cloud))
                    .append("\n")
                    .append("\n");
        }
        final TextView cloudStatusTextView = (TextView) findViewById(R.id.cloud_status_text_view);
        assert cloudStatusTextView != null;
        cloudStatusTextView.setMovementMethod(new ScrollingMovementMethod());
        cloudStatusTextView.setText(sb.toString());
    }
}
