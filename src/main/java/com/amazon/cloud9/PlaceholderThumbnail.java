package com.amazon.cloud9;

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

import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

/**
 * Generates a generic page thumbnail based on the provided title and URL. If the title is null,
 * no title will be drawn. If the URL is null, no URL label will be drawn.
 *
 */
@ThreadSafe
public class PlaceholderThumbnail implements BitmapPromise {
    /**
     * The maximum number of lines of text that can be drawn in the title area before ellipsizing the
     * last line.
     */
    private static final int MAX_LINES_IN_TITLE = 3;

    /** The ellipsis string. */
    private static final String ELLIPSIS = "\u2026";

    /** Typeface for drawing titles. */
    private static final Typeface TITLE_TYPEFACE = Typeface.create("helvetica_ne_lt_55_roman", Typeface.NORMAL);

    /** Typeface for drawing domain labels. Uses same typeface as title for now. */
    private static final Typeface LABEL_TYPEFACE = TITLE_TYPEFACE;

    /** The color of the title text. */
    private static final int TITLE_COLOR = Color.rgb(65, 64, 66);

    /** The color of the label text. */
    private static final int LABEL_COLOR = Color.rgb(255, 255, 255);

    private final Resources resources;
    private final String title;
    private final String url;
    private final int titleCenterY;
    private final int titlePaddingHorizontal;
    private final int width;
    private final int height;
    private final int labelHeight;

    /** The color of the label background rectangle, which paints the bottom of the thumbnail. */
    private final int labelBackgroundColor;

    /** The text size of the domain label, which is drawn at the bottom of the thumbnail. */
    private final int labelTextSize;

    /** The text size of the title. */
    private final int titleTextSize;

    /**
     * Create a new generic thumbnail bitmap generator using the current title and URL of an Amazon
     * Web View. This is a convenience method.
     *
     * @param webView View whose title and URL we want to use to create the thumbnail. The WebView
     *            is not used in any way other than to extract its title and URL to create this
     *            {@link PlaceholderThumbnail}. The WebView's Bitmap is not drawn.
     */
    public PlaceholderThumbnail(AmazonWebView webView) {
        // Uses the view's current URL and title. A null value skips that part of the drawing.
        this(webView.getContext(), webView.getUrl(), webView.getTitle());
    }

    /**
     * Create a new generic thumbnail bitmap generator.
     *
     * @param context The context used to look up the resources.
     * @param url The default URL (or visible URL if it's different from the default URL for the
     *            page). This is used to draw the domain label of the thumbnail. If null, no label
     *            will be drawn.
     * @param title The title of the page. If null, no title will be drawn.
     */
    public PlaceholderThumbnail(Context context, @Nullable String url, @Nullable String title) {
        resources = context.getResources();

        this.url = url;
        this.title = title;

        width = resources.getDimensionPixelSize(R.dimen.page_thumbnail_width);
        height = resources.getDimensionPixelSize(R.dimen.page_thumbnail_height);

        // Example: a 200 x 150 px thumbnail gives 10 px of side padding and a title centred at y =
        // 60.
        titlePaddingHorizontal = (int) (0.05 * width);
        titleCenterY = (int) (0.4 * height);

        labelHeight = resources.getDimensionPixelSize(R.dimen.page_thumbnail_label_height);
        labelBackgroundColor = resources.getColor(R.color.pages_grid_label_background);

        labelTextSize = resources.getDimensionPixelSize(R.dimen.page_thumbnail_label_text_size);
        titleTextSize = resources.getDimensionPixelSize(R.dimen.page_thumbnail_title_text_size);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** {@inheritDoc} */
    @Override
    public Bitmap getBitmap() {
        // RGB_565 has no alpha channel, so every pixel of the result is opaque.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        draw(bitmap);
        return bitmap;
    }

    /**
     * Draws the placeholder image onto the specified bitmap, which must have dimensions
     * {@link #width} x {@link #height}.
     *
     * @param bitmap The destination bitmap.
     */
    public void draw(Bitmap bitmap) {
        // Canvas needs a mutable bitmap. The one from createBitmap in getBitmap qualifies.
        Canvas canvas = new Canvas(bitmap);

        // Draw the placeholder thumbnail background, docked at the top left of 'canvas'.
        Bitmap background = BitmapFactory.decodeResource(resources, R.drawable.default_page_thumbnail);
        // Recycled in finally, so the decoded background is freed even if drawing throws.
        try {
            canvas.drawBitmap(background, 0.0f, 0.0f, new Paint());
        } finally {
            background.recycle();
        }

        // Draw the title.
        if (title != null) {
            TextPaint titlePaint = new TextPaint();
            titlePaint.setAntiAlias(true);
            titlePaint.setTypeface(TITLE_TYPEFACE);
            titlePaint.setColor(TITLE_COLOR);
            titlePaint.setTextSize(titleTextSize);

            // save and restore keep the title's translation from shifting the label drawn next.
            canvas.save();

            // The width leaves padding on both sides: 200 - 2 * 10 = 180 px in the 200 px example.
            StaticLayout titleLayout = new StaticLayout(title, titlePaint, canvas.getWidth() - 2 * titlePaddingHorizontal,
                    Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, true);
            // Caps the title at MAX_LINES_IN_TITLE lines before its height is used for centring.
            titleLayout = ellipsizeLastLine(titleLayout, MAX_LINES_IN_TITLE);

            // Translate 'canvas' so the title is painted in the proper location. The X dimension is
            // shifted to account for title padding. The Y dimension is shifted to center the text.
            canvas.translate(titlePaddingHorizontal, titleCenterY - titleLayout.getHeight() / 2);
            titleLayout.draw(canvas);

            canvas.restore();
        }

        // Draw the label.
        if (url != null) {
            canvas.save();

            // First draw the label's background rectangle.
            TextPaint labelRectanglePaint = new TextPaint();
            labelRectanglePaint.setColor(labelBackgroundColor);
            // The label band fills the bottom labelHeight pixels across the full width.
            canvas.drawRect(0.0f, canvas.getHeight() - labelHeight, canvas.getWidth(), canvas.getHeight(), labelRectanglePaint);

            // Then draw the label's text.
            TextPaint labelTextPaint = new TextPaint();
            labelTextPaint.setTypeface(LABEL_TYPEFACE);
            labelTextPaint.setColor(LABEL_COLOR);
            labelTextPaint.setTextSize(labelTextSize);
            labelTextPaint.setAntiAlias(true);

            // Cut to one canvas width, so the domain label stays on a single line.
            CharSequence domainLabel = TextUtils.ellipsize(Urls.toDomainLabel(url), labelTextPaint, canvas.getWidth(),
                    TextUtils.TruncateAt.END);
            StaticLayout labelLayout = new StaticLayout(domainLabel, labelTextPaint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER,
                    1.0f, 1.0f, true);

            // Translate the canvas so the domain label text is painted with the correct offset.
            canvas.translate(0, canvas.getHeight() - (labelHeight + labelLayout.getHeight()) / 2);
            // The translation above centres the text in the band. With height 150, band 30 and
            // text 20: 150 - (30 + 20) / 2 = 125, so the text sits 5 px inside a band that starts
            // at 120.
            labelLayout.draw(canvas);

            canvas.restore();
        }
    }

    /**
     * Ellipsize the last line of the specified layout, if necessary. The text is cut at the end of
     * the last allowed line and an ellipsis is appended, which ensures that the ellipsis always
     * appears on the last line.
     *
     * @param originalLayout The layout to potentially ellipsize
     * @param maxNumLines The maximum number of lines allowed in the returned layout. Must be 1 or
     *            greater.
     * @return The specified {@code layout} if ellipsization isn't necessary, or a new
     *         {@link StaticLayout} if ellipsization is necessary.
     */
    private static StaticLayout ellipsizeLastLine(StaticLayout originalLayout, int maxNumLines) {

        /*
         * This is hacky! We're assuming that a space or newline character means it's OK to append
         * something to the original text. This avoids splitting strings in the middle.
         */
        if (maxNumLines < 1 || originalLayout.getLineCount() <= maxNumLines) {
            // Layouts within the limit, or a limit below 1, are returned unchanged.
            return originalLayout;
        }

        // Offsets of the last allowed line (index maxNumLines - 1): its end with trailing
        // whitespace, and its end without it.
        int lineEnd = originalLayout.getLineEnd(maxNumLines - 1);
        int lineVisibleEnd = originalLayout.getLineVisibleEnd(maxNumLines - 1);

        // The whitespace the layout left at the end of that line.
        int numTrailingSpaces = lineEnd - lineVisibleEnd;

        String labelText = originalLayout.getText().toString();

        int digitsInLabelFromUniqueness = 4;
        String labelTextEllipsized;

        // Make room for the ellipsis if necessary. The ellipsis goes where the space(s) would be.
        if (numTrailingSpaces > ELLIPSIS.length()) {
            // Example: visible end 57 and line end 60 leave three trailing characters. That is
            // more than the one-character ELLIPSIS, so text up to 57 - 4 = 53 is kept.
            labelTextEllipsized = labelText.substring(0, lineVisibleEnd - digitsInLabelFromUniqueness) + ELLIPSIS;
        } else {
            // Example: line end 60 with one trailing space keeps text up to 60 - 1 - 4 = 55.
            labelTextEllipsized = labelText.substring(0, lineEnd - ELLIPSIS.length() - digitsInLabelFromUniqueness) + ELLIPSIS;
        }

        // Reuses a copy of the paint, plus the same width and alignment, so the new layout wraps
        // like the original.
        TextPaint textPaint = new TextPaint(originalLayout.getPaint());
        return new StaticLayout(labelTextEllipsized, textPaint, originalLayout.getWidth(), originalLayout.getAlignment(), 1.0f,
                1.0f, true);
    }
}
