/*
 * Stand-in for the device image cache service (SICS): a working in-process replacement that keeps
 * decoded images of files, scaled to the cache's size, while they are wanted.
 */
package com.amazon.sics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SicsCaches {

    private SicsCaches() {
    }

    /**
     * A cache that is ready at once; its observers hear so on the main thread.
     */
    public static ISicsCache createCache(final SicsConfigs configs) throws SicsException {
        return new Cache(configs);
    }

    private static final class Cache implements ISicsCache {
        private final SicsConfigs configs;
        private final Handler mainThread = new Handler(Looper.getMainLooper());
        private final List<ISicsObserver> observers = new CopyOnWriteArrayList<ISicsObserver>();
        private final Map<IFileIdentifier, Image> images = new LinkedHashMap<IFileIdentifier, Image>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(final Map.Entry<IFileIdentifier, Image> eldest) {
                return size() > configs.maxEntries;
            }
        };
        private boolean shutdown;

        Cache(final SicsConfigs configs) {
            this.configs = configs;
        }

        @Override
        public boolean isReady() {
            return !shutdown;
        }

        @Override
        public boolean isShutdown() {
            return shutdown;
        }

        private void checkReady() throws SicsNotReadyException {
            if (shutdown) {
                throw new SicsNotReadyException("Cache " + configs.name + " is shut down");
            }
        }

        @Override
        public synchronized ISicsImage get(final IFileIdentifier file) throws SicsException {
            checkReady();
            Image image = images.get(file);
            if (image == null) {
                image = new Image(file);
                images.put(file, image);
            }
            return image;
        }

        @Override
        public void startTransaction(final String name) throws SicsException {
            checkReady();
        }

        @Override
        public void commitTransaction() throws SicsException {
            checkReady();
        }

        @Override
        public void registerObserver(final ISicsObserver observer) {
            observers.add(observer);
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (!shutdown && observers.contains(observer)) {
                        observer.onSicsReady();
                    }
                }
            });
        }

        @Override
        public void deregisterObserver(final ISicsObserver observer) {
            observers.remove(observer);
        }

        @Override
        public synchronized void trimMemory() throws SicsNotReadyException {
            checkReady();
            for (final Image image : images.values()) {
                if (image.observers.isEmpty()) {
                    image.release();
                }
            }
        }

        @Override
        public synchronized void shutdown() throws SicsNotReadyException {
            checkReady();
            shutdown = true;
            for (final Image image : images.values()) {
                image.release();
            }
            images.clear();
            observers.clear();
        }

        private final class Image implements ISicsImage {
            private final IFileIdentifier file;
            private final List<ISicsObserver> observers = new CopyOnWriteArrayList<ISicsObserver>();
            private SicsImageState current = SicsImageState.Downloaded;
            private SicsImageState previous = SicsImageState.Downloaded;
            private Drawable drawable;

            Image(final IFileIdentifier file) {
                this.file = file;
            }

            @Override
            public synchronized Drawable getDrawable() {
                return drawable;
            }

            @Override
            public synchronized SicsImageState getImageState(final SicsOperationProgress progress) {
                return progress == SicsOperationProgress.Current ? current : previous;
            }

            @Override
            public void requestImageState(final SicsImageState state) throws SicsException {
                checkReady();
                if (state == SicsImageState.Available) {
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getPath(), options);
                    options.inSampleSize = Math.max(1, Math.min(options.outWidth / Math.max(1, configs.width),
                            options.outHeight / Math.max(1, configs.height)));
                    options.inJustDecodeBounds = false;
                    final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                    if (bitmap == null) {
                        final SicsError error = new SicsError(SicsError.Type.OpenFileError,
                                "Unable to open " + file.getPath());
                        for (final ISicsObserver observer : observers) {
                            observer.onSicsError(this, error);
                        }
                        return;
                    }
                    synchronized (this) {
                        drawable = new BitmapDrawable(null, bitmap);
                        previous = current;
                        current = SicsImageState.Available;
                    }
                } else {
                    release();
                }
                for (final ISicsObserver observer : observers) {
                    observer.onSicsImageChanged(this);
                }
            }

            synchronized void release() {
                drawable = null;
                previous = current;
                current = SicsImageState.Downloaded;
            }

            @Override
            public void registerObserver(final ISicsObserver observer) {
                observers.add(observer);
            }

            @Override
            public void deregisterObserver(final ISicsObserver observer) {
                observers.remove(observer);
            }
        }
    }
}
