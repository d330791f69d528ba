/*
 * Renders a fixed-size placeholder bitmap for a page. The constructor reads every size and color
 * from resources once and derives the title padding and center from the thumbnail dimensions. Each
 * getBitmap call creates a new bitmap and draw paints it in order: the default background image,
 * then the centered title, then a colored bottom band holding a domain label built from the URL
 * and title. The title step and the label step are each skipped when their source string is null.
 */
package com.amazon.cloud9.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.BitmapPromise;
import com.amazon.cloud9.R;
import com.amazon.cloud9.Urls;
import com.amazon.cloud9.ui.StaticLayoutUtils;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.ThreadSafe;

/**
 * A placeholder thumbnail for a page, drawing its title and a domain label over a
 * default background image.
 */
@ThreadSafe
public class PlaceholderThumbnail implements BitmapPromise {

    /**
     * Line limit passed to StaticLayoutUtils.ellipsizeLastLine when the title layout is trimmed.
     */
    private static final int MAX_LINES_IN_TITLE = 3;
    private static final Typeface TITLE_TYPEFACE =
            Typeface.create("helvetica_ne_lt_55_roman", Typeface.NORMAL);
    private static final Typeface LABEL_TYPEFACE = TITLE_TYPEFACE;
    private static final int TITLE_COLOR = Color.rgb(65, 64, 66);
    private static final int LABEL_COLOR = Color.rgb(255, 255, 255);

    private final Resources resources;
    private final String url;
    private final String title;
    private final int width;
    private final int height;
    private final int titlePaddingHorizontal;
    private final int titleCenterY;
    private final int labelHeight;
    private final int labelBackgroundColor;
    private final int labelTextSize;
    private final int titleTextSize;

    /**
     * Constructs a new thumbnail branded with the host domain of the view's URL.
     */
    public PlaceholderThumbnail(AmazonWebView view) {
        this(view.getContext(), view.getUrl(), view.getTitle());
    }

    /**
     * Constructs a new thumbnail branded with the host domain of the provided URL.
     */
    public PlaceholderThumbnail(Context context, @CheckForNull String url,
            @CheckForNull String title) {

        this.resources = context.getResources();
        this.url = url;
        this.title = title;
        this.width = resources.getDimensionPixelSize(R.dimen.page_thumbnail_width);
        this.height = resources.getDimensionPixelSize(R.dimen.page_thumbnail_height);
        // Derived from the thumbnail size: with a width of 200 and a height of 150, the horizontal
        // padding is 10 and the title center is at y = 60.
        this.titlePaddingHorizontal = (int) (0.05 * width);
        this.titleCenterY = (int) (0.4 * height);
        this.labelHeight = resources.getDimensionPixelSize(R.dimen.page_thumbnail_label_height);
        this.labelBackgroundColor = resources.getColor(R.color.pages_grid_label_background);
        this.labelTextSize = resources.getDimensionPixelSize(R.dimen.page_thumbnail_label_text_size);
        this.titleTextSize = resources.getDimensionPixelSize(R.dimen.page_thumbnail_title_text_size);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public Bitmap getBitmap() {
        // RGB_565 has no alpha channel, so the bitmap is fully opaque and the background image
        // supplies every pixel.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        draw(result);
        return result;
    }

    /**
     * Draws the title and label onto the bitmap.
     */
    private void draw(Bitmap destination) {
        Canvas c = new Canvas(destination);

        // The decoded background is used only for this one draw. It is recycled in the finally
        // block, even if drawing fails, so its memory is not held until garbage collection.
        Bitmap background = BitmapFactory.decodeResource(resources,
                R.drawable.default_page_thumbnail);
        try {
            c.drawBitmap(background, 0, 0, new Paint());
        } finally {
            background.recycle();
        }

        if (title != null) {
            TextPaint textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setTypeface(TITLE_TYPEFACE);
            textPaint.setColor(TITLE_COLOR);
            textPaint.setTextSize(titleTextSize);

            c.save();
            // The layout width is the canvas width minus padding on both sides. For example, 200 -
            // 2 * 10 = 180, and lines wrap and center within that width.
            StaticLayout layout = new StaticLayout(title, textPaint,
                    c.getWidth() - titlePaddingHorizontal * 2,
                    Layout.Alignment.ALIGN_CENTER, 1f, 1f, true);
            layout = StaticLayoutUtils.ellipsizeLastLine(layout, MAX_LINES_IN_TITLE);
            // Shifts the layout so it is centered on titleCenterY. For example, a 40-pixel-tall
            // layout with center 60 is translated to y = 40, so it spans 40 to 80.
            c.translate(titlePaddingHorizontal, titleCenterY - layout.getHeight() / 2);
            layout.draw(c);
            c.restore();
        }
        if (url != null) {
            c.save();

            TextPaint textPaint = new TextPaint();
            textPaint.setColor(labelBackgroundColor);
            // The label band fills the bottom labelHeight pixels across the full width. The same
            // paint is then switched to the text color and font.
            c.drawRect(0, c.getHeight() - labelHeight, c.getWidth(), c.getHeight(), textPaint);

            textPaint.setTypeface(LABEL_TYPEFACE);
            textPaint.setColor(LABEL_COLOR);
            textPaint.setTextSize(labelTextSize);
            textPaint.setAntiAlias(true);

            // The label is cut with an ellipsis at its end to one canvas width, so the centered
            // layout below stays on a single line.
            CharSequence label = TextUtils.ellipsize(Urls.toDomainLabel(url, title), textPaint, c
                    .getWidth(), TextUtils.TruncateAt.END);
            StaticLayout layout =
                    new StaticLayout(label, textPaint, c.getWidth(), Layout.Alignment.ALIGN_CENTER, 1f, 1f,
                            true);
            // Centers the label text vertically in the band. With a height of 150, a labelHeight
            // of 30 and a layout height of 20, the translation is 150 - 25 = 125, so the text
            // spans 125 to 145 inside the band from 120 to 150.
            c.translate(0, c.getHeight() - (labelHeight + layout.getHeight()) / 2);
            layout.draw(c);
            c.restore();
        }
    }
}
