/*
 * Click listener that does nothing with any click it receives.
 */
package com.amazon.slate.echo;

import android.view.View;

public final /* synthetic */ class SlateEchoActivity$NoOpClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        // Intentionally does nothing.
    }
}
