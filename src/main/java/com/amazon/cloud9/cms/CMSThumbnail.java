package com.amazon.cloud9.cms;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.amazon.cloud9.ui.StaticLayoutUtils;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A utility class that is responsible for thumbnail customization for
 * CMS items.
 */
@ThreadSafe
public class CMSThumbnail {
    private static final Logger log = LoggerFactory.getLogger(CMSThumbnail.class);

    /** Max number of lines allowed for label. */
    private static final int MAX_LINES_IN_LABEL = 2;

    /** Typeface used for shelf items. */
    private static final Typeface TYPEFACE = Typeface.create("helvetica_ne_lt_55_roman", Typeface.NORMAL);

    /** Typeface used for shelf items label. */
    private static final Typeface LABEL_TYPEFACE = TYPEFACE;

    /** Label color. */
    private static final int LABEL_COLOR = 0xFFFFFFFF;

    /** Label background alpha. */
    private static final int LABEL_BACKGROUND_ALPHA = 204;

    /**
     * Android resources.
     */
    private final Resources resources;

    /** Width of the thumbnail. */
    private final int width;

    /** Height of the thumbnail. */
    private final int height;

    /** Height for label area. */
    private final int labelHeight;

    /** Horizontal padding for label. */
    private final int labelPaddingHorizontal;

    /** Label background color. */
    private final int labelBackgroundColor;

    /** Label text size. */
    private final int labelTextSize;

    /** The title of the thumbnail. */
    @CheckForNull private final String title;

    /** The background image of the thumbnail. */
    private final Bitmap background;

    /**
     * Constructs the thumbnail, loading resources and defaults.
     * @param context the context to access resources
     * @param background the background image to be used on the thumbnail
     * @param title the text to be rendered on the thumbnail, null if nothing
     */
    public CMSThumbnail(final Context context, final Bitmap background, @CheckForNull final String title) {
        this.resources = context.getResources();
        this.background = background;
        final String packageName = context.getPackageName();
        // Width and height ids are not checked; getIdentifier returns 0 when a name is missing,
        // and getDimensionPixelSize(0) then throws.
        final int widthResourceId =
                resources.getIdentifier("page_small_thumbnail_width", "dimen", packageName);
        final int heightResourceId =
                resources.getIdentifier("page_small_thumbnail_height", "dimen", packageName);
        this.width = resources.getDimensionPixelSize(widthResourceId);
        this.height = resources.getDimensionPixelSize(heightResourceId);
        // Truncated to int: a 150 px width gives 3 px on each side, leaving 144 px for the text.
        this.labelPaddingHorizontal = (int) (0.02 * width); // 2% of width

        // Read the shelf item properties for label properties as well.
        final int labelHeightResourceId =
                resources.getIdentifier("shelf_item_trending_now_label_height", "dimen", packageName);
        final int labelBackgroundColorResourceId =
                resources.getIdentifier("pages_grid_label_background", "color", packageName);
        final int labelTextSizeResourceId =
                resources.getIdentifier("shelf_item_trending_now_label_text_size", "dimen", packageName);

        // All three style resources must exist. If any is missing, the title is dropped and the
        // thumbnail is drawn without a label.
        if (labelHeightResourceId != 0 &&
                labelBackgroundColorResourceId != 0 &&
                labelTextSizeResourceId != 0) {
            this.title = title;
            this.labelHeight = resources.getDimensionPixelSize(labelHeightResourceId);
            this.labelBackgroundColor = resources.getColor(labelBackgroundColorResourceId);
            this.labelTextSize = resources.getDimensionPixelSize(labelTextSizeResourceId);
        } else {
            log.warn("CMS thumbnail's style parameters not found.");
            this.title = null;
            this.labelHeight = 0;
            this.labelBackgroundColor = 0;
            this.labelTextSize = 0;
        }
    }

    /**
     * Retrieve the bitmap of the CMS item with thumbnail and rendered text, if any.
     * @return the predefined size bitmap with thumbnail
     */
    public Bitmap getBitmap() {
        final Bitmap scaled = Bitmap.createScaledBitmap(this.background, this.width, this.height, true);
        // createScaledBitmap returns the source itself when it already has the target size.
        final Bitmap bitmap = scaled == this.background ? scaled.copy(Bitmap.Config.ARGB_8888, true) : scaled;
        draw(bitmap);
        return bitmap;
    }

    /**
     * Render this thumbnail: image plus text.
     * @param bitmap The Bitmap to write this image to.
     */
    private void draw(final Bitmap bitmap) {
        // Canvas needs a mutable bitmap.
        final Canvas canvas = new Canvas(bitmap);

        // If title is not null, then label is necessary.
        if (this.title != null) {
            // Draw background box
            final TextPaint paint = new TextPaint();
            paint.setColor(this.labelBackgroundColor);
            // Must follow setColor, which also sets alpha. 204 of 255 makes the box 80% opaque.
            paint.setAlpha(LABEL_BACKGROUND_ALPHA);
            // The box spans the full width and the bottom labelHeight pixels.
            canvas.drawRect(0, canvas.getHeight() - this.labelHeight,
                    canvas.getWidth(),
                    canvas.getHeight(),
                    paint);

            // Draw the label
            paint.setTypeface(LABEL_TYPEFACE);
            paint.setColor(LABEL_COLOR);
            paint.setTextSize(this.labelTextSize);
            paint.setAntiAlias(true);
            // Text wraps within the width less padding on both sides. Anything past two lines is
            // cut, with the last line ellipsized.
            final StaticLayout layout = StaticLayoutUtils.ellipsizeLastLine(
                    new StaticLayout(this.title,
                            paint,
                            canvas.getWidth() - labelPaddingHorizontal * 2,
                            Layout.Alignment.ALIGN_CENTER,
                            1, // spacing multiplier
                            1, // spacing addition
                            true), // include padding
                    MAX_LINES_IN_LABEL);
            // Centres the text block in the label band, using integer division. With height 200,
            // labelHeight 40 and layout 30, y = 200 - 35 = 165, so the text spans 165 to 195
            // inside the 160 to 200 band.
            canvas.translate(labelPaddingHorizontal, canvas.getHeight() - (this.labelHeight + layout.getHeight()) / 2);
            layout.draw(canvas);
        }
    }
}
