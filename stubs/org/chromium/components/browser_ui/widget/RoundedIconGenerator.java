// Stand-in for the Chromium engine's org.chromium.components.browser_ui.widget.RoundedIconGenerator: draws the
// fallback icon of a site without a favicon, a rounded square in the background colour with the first letter of
// the site's host.
package org.chromium.components.browser_ui.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;

public class RoundedIconGenerator {
    public final int mIconWidthPx;
    public final int mIconHeightPx;
    public final int mCornerRadiusPx;
    public final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedIconGenerator(int iconWidthPx, int iconHeightPx, int cornerRadiusPx, int backgroundColor,
            int textSizePx) {
        mIconWidthPx = iconWidthPx;
        mIconHeightPx = iconHeightPx;
        mCornerRadiusPx = cornerRadiusPx;
        mBackgroundPaint.setColor(backgroundColor);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(textSizePx);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setBackgroundColor(int color) {
        mBackgroundPaint.setColor(color);
    }

    /** The icon for the URL, or null when the URL has no host to take a letter from. */
    public Bitmap generateIconForUrl(Object url, boolean includePrivateRegistries) {
        if (url == null) return null;
        String host = Uri.parse(String.valueOf(url)).getHost();
        if (host == null || host.isEmpty()) return null;
        if (host.startsWith("www.")) host = host.substring(4);
        String letter = host.isEmpty() ? "" : host.substring(0, 1).toUpperCase();
        return generateIconForText(letter);
    }

    public Bitmap generateIconForText(String text) {
        Bitmap icon = Bitmap.createBitmap(Math.max(1, mIconWidthPx), Math.max(1, mIconHeightPx),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        canvas.drawRoundRect(new RectF(0, 0, mIconWidthPx, mIconHeightPx), mCornerRadiusPx, mCornerRadiusPx,
                mBackgroundPaint);
        float y = mIconHeightPx / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(text, mIconWidthPx / 2f, y, mTextPaint);
        return icon;
    }
}
