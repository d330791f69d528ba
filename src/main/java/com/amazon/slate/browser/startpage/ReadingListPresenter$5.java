/*
 * Cancel handler for the clear dialog.
 */
package com.amazon.slate.browser.startpage;

import android.content.DialogInterface;

public final class ReadingListPresenter$5 implements DialogInterface.OnClickListener {
    public ReadingListPresenter$5() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
