/*
 * Frees the thumbnail bitmaps held by the children of a grid. For each direct child it finds the
 * R.id.thumbnail ImageView and reads the ImageView's private mUri field by reflection to learn
 * where the image came from. It recycles the bitmap only when that URI uses the content scheme and
 * the drawable is a BitmapDrawable.
 */
package com.amazon.cloud9.ui;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amazon.cloud9.R;
import com.amazon.cloud9.Reflect;

import java.lang.reflect.Field;

public class GridViewUtils {
    private static final Field uriField;
    static {
        // The Field is looked up once, when the class loads, and reused for every read.
        uriField = Reflect.getRequiredPrivateField(ImageView.class, "mUri");
    }

    public static Uri getUriFromImageView(ImageView imageView) {
        return (Uri) Reflect.readField(uriField, imageView);
    }

    public static Bitmap getBitmapFromImageView(ImageView imageView) {
        Bitmap bitmap = null;
        // Any other drawable type, or no drawable at all, yields null, so the caller skips that
        // child.
        if (imageView.getDrawable() instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        }
        return bitmap;
    }
    
    public static void recycleGridView(View gridView) {
        // A view that is not a ViewGroup has no children to scan, so nothing happens.
        if (gridView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) gridView;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {

                // Get the child, the thumbnail and its content
                View view = viewGroup.getChildAt(i);
                ImageView thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (thumbnail == null) {
                    continue;
                }

                // Determine if this is a URI we want to scrub
                Uri uri = getUriFromImageView(thumbnail);
                Bitmap bitmap = getBitmapFromImageView(thumbnail);
                if (uri == null || bitmap == null
                    || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                    continue;
                }

                bitmap.recycle();
            }
        }
    }
    
    private GridViewUtils() {}
    
}
