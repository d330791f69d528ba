/*
 * Helpers for freeing thumbnail bitmaps in a grid. For each direct child, recycleGridView finds
 * the R.id.thumbnail ImageView. It reads the image's source Uri from ImageView's private mUri
 * field through reflection and the bitmap from a BitmapDrawable. The bitmap is recycled only when
 * both exist and the Uri uses the content scheme.
 */
package com.amazon.cloud9.widget;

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

import javax.annotation.CheckForNull;

public class GridViewUtils {
    // the ImageView in the ListView we are recycling has a bitmap
    // if we are recycling the whole ListView we need to cleanup the bitmaps
    private static final Field uriField = Reflect.getRequiredPrivateField(ImageView.class, "mUri");

    public static Uri getUriFromImageView(ImageView view) {
        return (Uri) Reflect.readField(uriField, view);
    }

    @CheckForNull
    public static Bitmap getBitmapFromImageView(ImageView view) {
        Bitmap bitmap = null;
        // A drawable that is not a BitmapDrawable, including none at all, gives null.
        if (view.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
            bitmap = drawable.getBitmap();
        }
        return bitmap;
    }

    public static void recycleGridView(View view) {
        // A view that is not a ViewGroup is ignored. Only direct children are scanned, and
        // findViewById also matches a child that is itself the thumbnail.
        if (view instanceof ViewGroup) {
            ViewGroup grid = (ViewGroup) view;
            for (int i = 0; i < grid.getChildCount(); i++) {
                View child = grid.getChildAt(i);
                ImageView button = (ImageView) child.findViewById(R.id.thumbnail);
                if (button != null) {
                    Uri uri = getUriFromImageView(button);
                    Bitmap bitmap = getBitmapFromImageView(button);
                    // Images with no Uri, or with a resource, file or other scheme, keep their
                    // bitmaps; only content-scheme images are recycled.
                    if (uri != null && bitmap != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                        bitmap.recycle();
                    }
                }
            }
        }
    }

    private GridViewUtils() {}
}
