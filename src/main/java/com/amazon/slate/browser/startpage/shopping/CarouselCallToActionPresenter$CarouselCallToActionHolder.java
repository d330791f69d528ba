/*
 * Holds the button of one call-to-action row; cleanUp clears its label and click listener so a
 * recycled view keeps no stale text or action.
 */
package com.amazon.slate.browser.startpage.shopping;

import android.view.View;
import android.widget.TextView;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;

import gen.base_module.R;

public final class CarouselCallToActionPresenter$CarouselCallToActionHolder extends RecyclablePresenter$ViewHolder {
    public final TextView mButton;

    public CarouselCallToActionPresenter$CarouselCallToActionHolder(View view) {
        super(view);
        mButton = view.findViewById(R.id.button);
    }

    @Override
    public void cleanUp() {
        mButton.setText(null);
        // Dropping the listener also releases the lambda that references the presenter's model.
        mButton.setOnClickListener(null);
    }
}
