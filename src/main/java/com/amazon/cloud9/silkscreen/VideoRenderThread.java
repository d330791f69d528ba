/*
 * Takes encoded frames from a shared queue, holds each on the audio latch until its time stamp,
 * decodes it through DecoderJni and paints the result onto a Surface made from the texture view.
 * setSurface and adjustViewSize can be called from other threads while run loops. draw reads the
 * surface and size fresh for each frame and drops frames until a surface exists. The decoder is
 * opened when run starts, and is closed, with the surface released, when the loop ends.
 */
package com.amazon.cloud9.silkscreen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows the received video frames on the texture view's surface: each frame waits until the audio
 * has played up to its time stamp, is decoded, and its picture is drawn scaled and moved as the
 * user zoomed and scrolled.
 */
public class VideoRenderThread extends Thread {
    private static final Logger log = LoggerFactory.getLogger(VideoRenderThread.class);

    /** A frame is shown when the audio is within this much of its time stamp. */
    private static final long JITTER_NANOS = TimeUnit.MILLISECONDS.toNanos(10);

    private final BlockingQueue<Frame> queue;
    private final TimeLatch audioTimeLatch;
    private final AtomicLong framesDisplayed;
    private final ClientWindowOffset clientWindowOffset;
    /**
     * Filled by getShaderInfo for each frame as scale, x offset and y offset, then reused; only
     * the render thread touches it.
     */
    private final float[] shaderParameters = new float[3];
    @CheckForNull
    private volatile Surface surface;
    private volatile int viewWidth;
    private volatile int viewHeight;

    public VideoRenderThread(BlockingQueue<Frame> queue, TimeLatch audioTimeLatch, AtomicLong framesDisplayed,
            ClientWindowOffset clientWindowOffset) {
        super("VideoRenderThread");
        this.queue = queue;
        this.audioTimeLatch = audioTimeLatch;
        this.framesDisplayed = framesDisplayed;
        this.clientWindowOffset = clientWindowOffset;
    }

    public void setSurface(SurfaceTexture surfaceTexture) {
        surface = new Surface(surfaceTexture);
    }

    public void adjustViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    public void run() {
        DecoderJni.videoInit();
        try {
            while (!isInterrupted()) {
                final Frame frame = queue.take();
                audioTimeLatch.await(frame.timeStampNanos, JITTER_NANOS);
                // A negative result drops the frame: nothing is drawn and the displayed count
                // stays the same.
                if (DecoderJni.videoDecode(frame.bytes) >= 0) {
                    draw(DecoderJni.videoGetDecodedPlane(0), DecoderJni.videoGetDecodedWidth(),
                            DecoderJni.videoGetDecodedHeight());
                    framesDisplayed.incrementAndGet();
                }
            }
        } catch (InterruptedException e) {
            log.debug("Video rendering stopped");
        } finally {
            // Runs on interruption and on any exception, so the decoder opened by videoInit is
            // always closed and the last surface released.
            DecoderJni.videoClose();
            final Surface oldSurface = surface;
            if (oldSurface != null) {
                oldSurface.release();
            }
        }
    }

    /**
     * Draws the luminance plane of the decoded picture in grey.
     */
    private void draw(ByteBuffer luminance, int width, int height) {
        final Surface target = surface;
        if (target == null || width <= 0 || height <= 0) {
            return;
        }
        final int[] pixels = new int[width * height];
        // Copies bytes in order until either the pixels or the buffer run out; pixels left
        // unfilled stay 0, which is transparent over the black fill.
        for (int i = 0; i < pixels.length && luminance.hasRemaining(); i++) {
            // Masks the signed byte to 0..255.
            final int y = luminance.get() & 0xFF;
            pixels[i] = Color.rgb(y, y, y);
        }
        final Bitmap picture = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        clientWindowOffset.getShaderInfo(shaderParameters);
        final float scale = shaderParameters[0];
        final Matrix matrix = new Matrix();
        // Until adjustViewSize gives a size, the picture's own size is used.
        final int targetWidth = viewWidth > 0 ? viewWidth : width;
        final int targetHeight = viewHeight > 0 ? viewHeight : height;
        // Example: a 540x360 picture in a 1080x720 view with scale 2 gives factors 1 and 1, while
        // scale 1 would stretch it to fill the view.
        matrix.setScale((float) targetWidth / width / scale, (float) targetHeight / height / scale);
        // Offsets are fractions of the view size: an x offset of 0.25 in a 1080-wide view moves
        // the picture 270 pixels left.
        matrix.postTranslate(-shaderParameters[1] * targetWidth, -shaderParameters[2] * targetHeight);
        final Canvas canvas = target.lockCanvas(null);
        try {
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(picture, matrix, null);
        } finally {
            // Posting in finally keeps the surface from staying locked if drawing throws, and the
            // bitmap is recycled only after it is posted.
            target.unlockCanvasAndPost(canvas);
            picture.recycle();
        }
    }
}
