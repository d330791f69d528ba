/*
 * Derives a column count and a side margin for the news grid from the screen size in dp, taken as
 * pixels times 160 over that axis's dpi. Landscape gets one column up to 850 dp wide and three
 * above that. Portrait gets three columns from 750 dp, two from 550 dp, else one.
 */
package com.amazon.slate.browser.startpage.news;

import android.content.Context;

public final class NewsTabTools {
    public final int mCols;
    public final int mMargin;

    public NewsTabTools(Context context) {
        int widthInDp = Math.round(context.getResources().getDisplayMetrics().widthPixels * 160
                / context.getResources().getDisplayMetrics().xdpi);
        int heightInDp = Math.round(context.getResources().getDisplayMetrics().heightPixels * 160
                / context.getResources().getDisplayMetrics().ydpi);
        int columns = 3;
        if (widthInDp > heightInDp) {
            if (widthInDp <= 850) columns = 1;
        } else if (widthInDp >= 750) {
            columns = 3;
        } else {
            columns = widthInDp >= 550 ? 2 : 1;
        }
        this.mCols = columns;
        int margin = 16;
        if (widthInDp >= heightInDp) {
            int difference = 0;
            // At 1280 dp wide with three columns, (1280 - 1024) / 2 - 8 = 120.
            if (mCols == 3) difference = (widthInDp - widthInDp * 4 / 5) / 2 - 8;
            else if (mCols == 1) difference = widthInDp - 425;
            margin = Math.max(16, difference);
        }
        this.mMargin = margin;
    }
}
