/*
 * Shows the proxy's status history as text. Once a ProxyClient is bound, each recorded status
 * becomes one line: its time, then either the endpoint it is connected to or "Off cloud". The
 * client is then unbound.
 */
package com.amazon.cloud9;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.proxy.ProxyClient;
import com.amazon.cloud9.proxy.ProxyStatusListener;

/**
 * Debugging page that displays the current cloud status.
 */
public class CloudStatusActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_status);
        // Only onSuccess is overridden, so the text is filled in only after a successful bind.
        new ProxyClient(this).getBoundFuture().addListener(new AsyncFuture.AbstractListener<ProxyClient>() {
            @Override
            public void onSuccess(ProxyClient client) {
                StringBuilder sb = new StringBuilder();
                for (ProxyStatusListener.Status status : client.getHistory()) {
                    sb.append(status.getTime() + " ");
                    if (status.isSpdyUp()) {
                        sb.append("On cloud, connected to " + status.getEndpoint());
                    } else {
                       sb.append("Off cloud");
                    }
                    sb.append("\n");
                }
                TextView statusText = (TextView)findViewById(R.id.status_text);
                statusText.setText(sb.toString());
                // The history is read once, so the binding is released right after the text is
                // set.
                client.unbind();
            }
        });

        // Sets the soft keys to the configuration without a menu.
        SoftkeyManager softkeyManager = new SoftkeyManager(this);
        softkeyManager.setSoftkeyConfig(SoftkeyConfiguration.NOMENU);
    }
}
