package com.amazon.cloud9;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.reflect.Field;

public class GridViewUtils {

	/**
	 * The private ImageView field is looked up once and shared by all calls.
	 */
	private final static Field uriField = Reflect.getRequiredPrivateField(ImageView.class, "mUri");

	private GridViewUtils() {
	}

	/**
	 * Use reflection to get mUri field from the specified image view.
	 */
	public static Uri getUriFromImageView(ImageView view) {
		return (Uri) Reflect.readField(uriField, view);
	}

	/**
	 * Get the bitmap associated with the drawable of this image view.
	 */
	public static Bitmap getBitmapFromImageView(ImageView view) {
		// Stays null when the drawable is absent or is not a BitmapDrawable, since instanceof is
		// false for both.
		Bitmap res = null;
		if (view.getDrawable() instanceof android.graphics.drawable.BitmapDrawable) {
			android.graphics.drawable.BitmapDrawable drawable = (android.graphics.drawable.BitmapDrawable) view.getDrawable();
			res = drawable.getBitmap();
		}
		return res;
	}

	/**
	 * Recycle all bitmaps in the grid view. Only recycle the bitmaps with URI
	 * scheme as 'content'.
	 */
	public static void recycleGridView(View gridView) {
		// Anything other than a ViewGroup is left alone. Children without a thumbnail view are
		// skipped.
		if (gridView instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) gridView;
			int num = viewGroup.getChildCount();
			for (int i = 0; i < num; i++) {
				View itemView = viewGroup.getChildAt(i);
				ImageView imageView = (ImageView) itemView.findViewById(R.id.thumbnail);
				if (imageView != null) {
					// Only bitmaps loaded from content URIs are recycled. Images from other
					// sources, or with no URI, are kept.
					Uri uri = GridViewUtils.getUriFromImageView(imageView);
					Bitmap bitmap = GridViewUtils.getBitmapFromImageView(imageView);
					// only recycle content scheme bitmap.
					if (uri != null && bitmap != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
						bitmap.recycle();
					}
				}
			}
		}
	}

}
