package com.amazon.slate.browser.startpage;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;

public abstract class CardViewUtilities {
    // Sets the background of a given cardview using a color resource.
    public static void updateCardViewBackgroundColor(CardView view, int colorResource) {
        // A null view is ignored. The colour resource is resolved against the view's own context.
        if (view == null) {
            return;
        }

        int color = ContextCompat.getColor(view.getContext(), colorResource);
        view.setCardBackgroundColor(color);
    }
}
