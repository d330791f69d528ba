package com.amazon.cloud9.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amazon.cloud9.InputSuppliers;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.concurrency.AsyncFutureTask;
import com.amazon.cloud9.metrics.usage.UsageTag;
import com.google.common.io.Closeables;
import com.google.common.io.ByteSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.GuardedBy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A utility class for loading large bitmaps into memory in managed manner.
 * 
 * This is specifically for the use-case where you've got a large number of
 * bitmaps being actively used by a specific controller / task / application,
 * but those resources are released when that activity is completed.
 */
public class BitmapManager {
    private static final Logger log = LoggerFactory.getLogger(BitmapManager.class);

    private final Context context;
    private final Executor ioExecutor;
    private final UsageTag usageTag;

    /**
     * Weak keys let unreachable bitmaps be collected before onDestroy. The Void value is unused,
     * so the map acts as a weak set.
     */
    @GuardedBy("this")
    private final WeakHashMap<Bitmap, Void> bitmaps = new WeakHashMap<Bitmap, Void>();

    /**
     * Never reset, so a manager cannot be reused after onDestroy.
     */
    @GuardedBy("this")
    private boolean isDestroyed = false;

    /**
     * A manager whose downloads count toward no particular feature's data usage.
     */
    public BitmapManager(Context context, Executor ioExecutor) {
        this(context, ioExecutor, UsageTag.NONE);
    }

    public BitmapManager(Context context,
                         Executor ioExecutor,
                         UsageTag usageTag) {
        this.context = context;
        this.ioExecutor = ioExecutor;
        this.usageTag = usageTag;
    }

    /**
     * Recursively scans a view hierarchy looking for
     * {@link ImageView#setImageBitmap(android.graphics.Bitmap)}s and nulls them out to make
     * them eligible for the GC.
     *
     * This can be used to recover memory both when Activities are being backgrounded, or to
     * clear UI state from a component when the backstack is popped by individual fragments.
     * 
     * @param view The root view to nuke bitmaps from
     */
    public static void releaseImageViewBitmaps (View view) {
        if (view instanceof ImageView) {
            // If this is an ImageView, allow the GC to recover the memory for it's bitmap
            ((ImageView) view).setImageBitmap (null);
        } else if (view instanceof ViewGroup)  {
            // If it's a ViewGroup, recursively visit each inflated child
            ViewGroup viewGroup = (ViewGroup) view;

            for (int i = 0, n = viewGroup.getChildCount(); i < n; i++) {
                // Visit recursively
                View child = viewGroup.getChildAt(i);
                releaseImageViewBitmaps (child);
            }
        }
    }

    /**
     * Register the bitmap for cleanup when this manager is released.
     *
     * @param bitmap the bitmap to register, may be null
     * @return True if the bitmap was registered for cleanup, false if the container is orphaned
     */
    public synchronized boolean recycleOnDestroy(Bitmap bitmap) {
        // A bitmap that arrives after destruction, such as a load that finished late, is recycled
        // at once. False tells the caller not to use it.
        if (isDestroyed) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            return false;
        } else {
            if (bitmap != null) {
                bitmaps.put(bitmap, null);
            }
            return true;
        }
    }

    /**
     * Release all managed bitmaps.
     */
    public synchronized void onDestroy() {
        // Set before recycling. A recycleOnDestroy waiting on this lock then recycles its bitmap
        // instead of registering it.
        isDestroyed = true;
        int numRecycled = 0;
        for (Bitmap bitmap : bitmaps.keySet()) {
            if (bitmap != null) {
                bitmap.recycle();
                numRecycled++;
            }
        }
        log.debug("Recycled " + numRecycled + " bitmaps");
        bitmaps.clear();
    }

    /**
     * Asynchronously load a {@link Bitmap} from the given {@link Uri}.
     *
     * @param imageUri {@link Uri} to load from.
     * @return Future for async task.
     */
    public synchronized AsyncFuture<Bitmap> loadBitmap(final Uri imageUri){
        return loadBitmap(imageUri, 0, 0);
    }

    /**
     * Asynchronously load a {@link Bitmap} from the given {@link Uri}. Will attempt
     * to shrink bitmap to desired width/height via sub-sampling.
     *
     * @param imageUri {@link Uri} to load from.
     * @param desiredWidth Desired width to resize to
     * @param desiredHeight Desired height to resize to
     * @return Future for async task.
     */
    public synchronized AsyncFuture<Bitmap> loadBitmap(final Uri imageUri, final int desiredWidth, final int desiredHeight) {
        final AsyncFutureTask<Bitmap> future = new AsyncFutureTask<Bitmap>(log);
        if (isDestroyed) {
            throw new IllegalStateException("Cannot loadBitmap after onDestroy");
        }

        // Decoding runs on the executor outside this lock. It re-enters the lock only through
        // recycleOnDestroy.
        ioExecutor.execute(new Runnable(){
            @Override
            public void run() {
                try {
                    if (!future.isCanceled()) {
                        final Bitmap loadedBitmap = loadBitmapSynchronously(imageUri, desiredWidth, desiredHeight);
                        // Null means the manager was destroyed during the load and the bitmap is
                        // already recycled.
                        if (loadedBitmap == null) {
                            future.cancel();
                        } else if (!future.succeed(loadedBitmap)) {
                            loadedBitmap.recycle();
                        }
                    }
                } catch(Exception e) {
                    // If the future is already complete, the failure is rethrown to the executor
                    // so it is not silently lost.
                    if (!future.fail(e)) {
                        if (e instanceof RuntimeException) {
                            throw (RuntimeException) e;
                        } else {
                            throw new RuntimeException(e);
                        }
                    }
                } catch (Error e) {
                    if (!future.fail(e)) {
                        throw e;
                    }
                }
            }
        });

        return future;
    }

    /**
     * Both ratios round down and the smaller one wins, so the result stays at least the desired
     * size. Loaded 1000x800 and desired 300x300 gives ratios 3 and 2, so 2, which decodes to
     * 500x400. A zero desired side makes that ratio the full loaded size, so only the other side
     * constrains. BitmapFactory rounds the sample size down to a power of two.
     */
    static int getSampleSize(int desiredWidth, int desiredHeight, int loadedWidth, int loadedHeight) {
        int heightRatio = loadedHeight / Math.max(1, desiredHeight);
        int widthRatio = loadedWidth / Math.max(1, desiredWidth);
        return Math.max(1, Math.min(heightRatio, widthRatio));
    }

    /**
     * Synchronously loads and returns the specified uri as a {@link Bitmap}.
     *
     * @param imageUri {@link Uri} to load from.
     * @return {@link Bitmap} iff the load succeeded, null if the load failed or the {@link BitmapManager}
     *         has already been destroyed / is destroying.
     * @throws IOException If the operation failed for some other reason
     */
    @CheckForNull
    private Bitmap loadBitmapSynchronously(final Uri imageUri, final int desiredWidth, final int desiredHeight) throws IOException {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        final ByteSource isSupplier = InputSuppliers.forUri(context, imageUri, usageTag);

        // With neither dimension given, the image is decoded once at full size.
        if (desiredWidth > 0 || desiredHeight > 0) {
            // Measure the bounds of the image we're loading so we can
            // decide how much to sub-sample by
            options.inJustDecodeBounds = true;
            // The bounds pass consumes the stream, so the supplier is opened again for the real
            // decode.
            final InputStream measureIn = isSupplier.openStream();
            try {
                BitmapFactory.decodeStream(measureIn, null, options);
            } finally {
                Closeables.closeQuietly(measureIn);
            }
            options.inJustDecodeBounds = false;
            // Calculate sub-sample and set the option
            options.inSampleSize = getSampleSize(desiredWidth, desiredHeight, options.outWidth, options.outHeight);
        }

        final InputStream in = isSupplier.openStream();
        try {
            final Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            // Registered before returning, so onDestroy also covers bitmaps still in flight.
            if (!recycleOnDestroy(bitmap)) {
                return null;
            } else if (bitmap == null) {
                // A decode failure, unlike destruction, fails the future with this exception.
                throw new IOException("Unable to decode bitmap");
            } else {
                return bitmap;
            }
        } finally {
            Closeables.closeQuietly(in);
        }
    }
}
