/*
 * Holds the logo item view and sets the logo drawable once in the constructor. It decides portrait
 * or landscape from the real display size, not from the resource configuration.
 */
package com.amazon.slate.browser.startpage.home;

import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;

import gen.base_module.R;

public abstract class SilkLogoViewHolder extends RecyclablePresenter$ViewHolder {
    public final ImageView mSilkLogoImageView;

    public SilkLogoViewHolder(View itemView) {
        super(itemView);
        mSilkLogoImageView = itemView.findViewById(R.id.start_page_silk_logo);
        mSilkLogoImageView.setImageDrawable(
                itemView.getContext().getResources().getDrawable(R.drawable.silk_logo_mermaid));
    }

    public final int getCurrentOrientation() {
        DisplayMetrics currentDisplayMetrics = new DisplayMetrics();
        // The copy from resources only seeds the object; getRealMetrics below overwrites its size
        // with the full physical display, including areas such as system bars.
        currentDisplayMetrics.setTo(itemView.getContext().getResources().getDisplayMetrics());

        Display d = SlateContextUtilities.unwrapActivityFromContext(itemView.getContext())
                .getWindowManager()
                .getDefaultDisplay();
        d.getRealMetrics(currentDisplayMetrics);
        // A square display, with equal height and width, falls to landscape, since only a strictly
        // taller display counts as portrait.
        if (currentDisplayMetrics.heightPixels > currentDisplayMetrics.widthPixels) {
            return Configuration.ORIENTATION_PORTRAIT;
        } else {
            return Configuration.ORIENTATION_LANDSCAPE;
        }
    }
}
