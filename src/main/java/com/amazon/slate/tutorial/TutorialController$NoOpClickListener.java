/*
 * A click listener whose onClick ignores the view and does nothing.
 */
package com.amazon.slate.tutorial;

import android.view.View;

public final class TutorialController$NoOpClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
    }
}
