/*
 * Debug screen whose switch starts and drops a ProxyClient that is held only in a field. The
 * switch begins checked, and onCreate creates a client to match it.
 */
package com.amazon.cloud9.about;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.amazon.cloud9.R;
import com.amazon.cloud9.proxy.ProxyClient;

import javax.annotation.CheckForNull;

public class ProxyDebugActivity2 extends AboutActivity2 {
    @CheckForNull
    private ProxyClient client;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAboutContent(R.layout.proxy_debug2);
        setHeaderBarMainTitle(R.string.proxy_debug_title);

        final Switch statusSwitch = (Switch) findViewById(R.id.proxy_debug_status);
        assert statusSwitch != null;
        statusSwitch.setChecked(true);
        statusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                updateClient(isChecked);
            }
        });
        // setChecked runs before the listener is attached, so it does not fire, and this explicit
        // call creates the first client.
        updateClient(true);
    }

    @Override
    protected void onDestroy() {
        client = null;
        super.onDestroy();
    }

    /**
     * A true argument creates a client only when none is held. Every other case sets the field to
     * null, and onDestroy also clears it.
     */
    private void updateClient(final boolean boton) {
        client = (boton && null == client) ? new ProxyClient(this) : null;
    }
}
