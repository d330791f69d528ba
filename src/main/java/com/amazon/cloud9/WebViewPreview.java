/*
 * Captures a WebView page into a 288x400 RGB_565 preview bitmap when constructed, with the page
 * scaled to full width and drawn at the top. toBitmap finishes the image once: it fills the rows
 * below the drawn page with the most common color of its last row. If a diagonal sample of pixels
 * is all white, or nothing was captured, it paints a placeholder image with the host and title
 * over it. createThumbnail scales the result to 130x180.
 */
package com.amazon.cloud9;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.SparseIntArray;
import android.webkit.URLUtil;
import android.webkit.WebView;

public class WebViewPreview
{
	public static final int THUMBNAIL_HEIGHT = 180;
	public static final int THUMBNAIL_WIDTH = 130;
	public static final int PREVIEW_HEIGHT = 400;
	public static final int PREVIEW_WIDTH = 288;

	private static final int PREVIEW_TITLE_PADDING_HORIZONTAL = 30;
	private static final int PREVIEW_TITLE_PADDING_VERTICAL = 67;
	private static final int PREVIEW_URL_PADDING_HORIZONTAL = 30;
	private static final int PREVIEW_URL_PADDING_VERTICAL = 22;

	private static final int PREVIEW_TITLE_TEXT_SIZE = 30;
	private static final int PREVIEW_MAX_LINES_IN_TITLE = 3;
	private static final int PREVIEW_URL_TEXT_SIZE = 18;

	private static final Typeface HELVETICA_LT_57 = Typeface.create("helvetica lt 57", Typeface.NORMAL);
	private static final Typeface HELVETICA_LT_67 = Typeface.create("helvetica lt 67", Typeface.NORMAL);

	private static final int PREVIEW_URL_COLOR = Color.rgb(179, 179, 179);
	private static final int PREVIEW_TITLE_COLOR = Color.rgb(65, 64, 66);

	private static final String ELLIPSIS = "\u2026";

	private final Resources resources;
	private final String url;
	private final String title;
	private final int scaledHeight;
	private final Bitmap bitmap;

	private boolean isReady = false;

	public WebViewPreview(WebView source)
	{
		this.resources = source.getResources();

		this.url = source.getUrl();
		this.title = source.getTitle();

		Picture picture = null;
		// HTTPS pages are never captured, so the picture stays null and they always get the
		// placeholder.
		if (!URLUtil.isHttpsUrl(url))
			picture = source.capturePicture();

		// The bitmap is always the full preview size. The page fills only its top scaledHeight
		// rows, and the rest is filled later by toBitmap.
		this.bitmap = Bitmap.createBitmap(PREVIEW_WIDTH, PREVIEW_HEIGHT, Bitmap.Config.RGB_565);

		if (picture == null || picture.getWidth() == 0 || picture.getHeight() == 0)
		{
			// A scaledHeight of 0 tells toBitmap that no page was drawn.
			this.scaledHeight = 0;
		}
		else
		{
			scaledHeight = getScaledHeight(picture, bitmap);
			Canvas canvas = new Canvas(bitmap);
			// The destination spans the full width and scaledHeight rows, keeping the aspect
			// ratio. Any part beyond 400 rows falls outside the bitmap.
			canvas.drawPicture(picture, new Rect(0, 0, bitmap.getWidth(), scaledHeight));
		}
	}

	private static int getScaledHeight(Picture picture, Bitmap bitmap)
	{
		// Example: a 960x640 picture gives scale 0.3 and height 192, so rows 191 to 399 get
		// padded. A 960x2000 picture gives 600, which covers the whole bitmap.
		float scale = (float) bitmap.getWidth() / picture.getWidth();
		int picHeight = (int) (picture.getHeight() * scale);
		/* make sure that the height should be at least 1 to ensure we never fail to create the bitmap */
		return (picHeight > 1) ? picHeight : 1;
	}

	public Bitmap toBitmap()
	{
		// isReady makes the padding and placeholder work run only once; later calls return the
		// same bitmap.
		if (!isReady)
		{
			if (scaledHeight != 0)
			{
				padBitmap(bitmap, scaledHeight);
				if (isBitmapBlank(bitmap))
				{
					drawPlaceholder(bitmap);
				}
			}
			else
			{
				drawPlaceholder(bitmap);
			}
			isReady = true;
		}
		return bitmap;
	}

	public static Bitmap createThumbnail(Bitmap preview)
	{
		return Bitmap.createScaledBitmap(preview, THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT, true);
	}

	private String getPreviewUrl()
	{
		if (url == null)
		{
			return null;
		}
		else
		{
			String urlString = Uri.parse(url).getHost();
			if (urlString == null)
			{
				return null;
			}
			else
			{
				return urlString;
			}
		}
	}

	private void padBitmap(Bitmap bitmap, int bottom)
	{
		int bitmapHeight = bitmap.getHeight();
		// If bottom is at or past the bitmap height, the page already covers everything and
		// nothing is padded.
		if (bottom < bitmapHeight)
		{
			Canvas canvas = new Canvas(bitmap);
			int bitmapWidth = bitmap.getWidth();
			final SparseIntArray countingColorMap = new SparseIntArray(bitmapWidth);
			for (int x = 0; x < bitmapWidth; ++x)
			{
				int color = bitmap.getPixel(x, bottom - 1);
				// Counts how many pixels of each color appear in the last drawn row, bottom - 1.
				countingColorMap.put(color, countingColorMap.get(color) + 1);
			}
			int desiredColor = 0;
			int desiredColorCount = 0;
			for (int count = 0, size = countingColorMap.size(); count < size; ++count)
			{
				int currentColor = countingColorMap.keyAt(count);
				int currentColorCount = countingColorMap.valueAt(count);
				// Because the comparison is strict, a tie keeps the color met first, and
				// SparseIntArray iterates its keys in ascending order.
				if (currentColorCount > desiredColorCount)
				{
					desiredColorCount = currentColorCount;
					desiredColor = currentColor;
				}
			}
			// The clip starts at bottom - 1, so the sampled row is repainted too.
			canvas.clipRect(0, bottom - 1, bitmapWidth, bitmapHeight);
			canvas.drawColor(desiredColor);
		}
	}

	private boolean isBitmapBlank(Bitmap bitmap)
	{
		for (int y = 0; y < bitmap.getHeight(); ++y)
		{
			// Samples one pixel per row along a diagonal that wraps at the width (x = y % 288), so
			// 400 pixels decide whether the bitmap counts as blank.
			if (bitmap.getPixel((y % bitmap.getWidth()), y) != Color.WHITE)
			{
				return false;
			}
		}

		return true;
	}

	private void drawPlaceholder(Bitmap bitmap)
	{
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();

		final Bitmap image = BitmapFactory.decodeResource(resources, R.drawable.default_page_thumbnail);
		try
		{
			// The placeholder image is drawn unscaled at the top-left corner and recycled right
			// after, since only its pixels on the canvas are needed.
			canvas.drawBitmap(image, 0.0f, 0.0f, paint);
		}
		finally
		{
			image.recycle();
		}

		final String previewUrl = getPreviewUrl();
		if (previewUrl != null)
		{
			paint.setTypeface(HELVETICA_LT_67);
			paint.setColor(PREVIEW_URL_COLOR);
			paint.setTextSize(PREVIEW_URL_TEXT_SIZE);
			paint.setAntiAlias(true);

			canvas.save();

			StaticLayout urlStaticLayout = new StaticLayout(previewUrl, new TextPaint(paint), canvas.getWidth()
					- (PREVIEW_URL_PADDING_HORIZONTAL * 2), Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, true);
			// The URL is wrapped to 288 - 60 = 228 pixels and placed so its bottom sits 22 pixels
			// above the bitmap's bottom.
			canvas.translate(PREVIEW_URL_PADDING_HORIZONTAL, canvas.getHeight()
					- (urlStaticLayout.getHeight() + PREVIEW_URL_PADDING_VERTICAL));
			urlStaticLayout.draw(canvas);

			canvas.restore();
		}

		if (title != null)
		{
			paint.setTypeface(HELVETICA_LT_57);
			paint.setColor(PREVIEW_TITLE_COLOR);
			paint.setTextSize(PREVIEW_TITLE_TEXT_SIZE);
			paint.setAntiAlias(true);

			canvas.save();

			StaticLayout titleStaticLayout = ellipsizeLastLine(new StaticLayout(title, new TextPaint(paint),
					canvas.getWidth() - (PREVIEW_TITLE_PADDING_HORIZONTAL * 2), Layout.Alignment.ALIGN_CENTER, 1.0f,
					1.0f, true), PREVIEW_MAX_LINES_IN_TITLE);
			// The title uses the same approach with a 67-pixel bottom gap, which places it above
			// the URL line.
			canvas.translate(PREVIEW_TITLE_PADDING_HORIZONTAL, canvas.getHeight()
					- (titleStaticLayout.getHeight() + PREVIEW_TITLE_PADDING_VERTICAL));
			titleStaticLayout.draw(canvas);

			canvas.restore();
		}
	}

	private static StaticLayout ellipsizeLastLine(StaticLayout staticLayout, int maxLines)
	{
		// A layout that already fits within maxLines, or a maxLines below 1, is returned
		// unchanged.
		if (maxLines < 1 || staticLayout.getLineCount() <= maxLines)
			return staticLayout;

		int lineEnd = staticLayout.getLineEnd(maxLines - 1);
		int visibleLineEnd = staticLayout.getLineVisibleEnd(maxLines - 1);

		/*
		 * Shorten string if the difference between line end and visible line
		 * end is larger than the length of the ellipsis character.
		 */
		String original = staticLayout.getText().toString();
		String ellipsized;
		// If the last kept line ends in more than one character of trailing whitespace, the cut is
		// made at its visible end minus 4. Otherwise it is made at its end minus 5. For example,
		// lineEnd 40 and visibleEnd 39 keep 35 characters plus the ellipsis.
		if ((lineEnd - visibleLineEnd) > ELLIPSIS.length())
			ellipsized = original.substring(0, visibleLineEnd - 4) + ELLIPSIS;
		else
			ellipsized = original.substring(0, lineEnd - ELLIPSIS.length() - 4) + ELLIPSIS;

		// The shortened text is laid out again with the same paint, width and alignment.
		return new StaticLayout(ellipsized, new TextPaint(staticLayout.getPaint()), staticLayout.getWidth(),
				staticLayout.getAlignment(), 1.0f, 1.0f, true);
	}
}
