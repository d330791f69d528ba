package com.amazon.android.chromium.content_extension;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.amazon.clipboard.AmazonBitmapMimeType;
import com.amazon.clipboard.AmazonClipBuilder;
import com.amazon.clipboard.AmazonClipboardManager;
import com.amazon.sipflow.HeatZoneHandler;
import com.amazon.sipflow.SipFlowHandler;
import com.amazon.sipflow.SipFlowResult;
import com.amazon.sipflow.SipHelper;
import com.google.common.annotations.VisibleForTesting;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.chromium.content.browser.ContentView;
import org.chromium.content.browser.ContentViewHitTestResult;
import org.chromium.ui.base.Clipboard;

/**
 * Container Nitro handler.
 *
 * APIs related to Nitro are defined here. Consume this API to provide Nitro
 * functionality for content views.
 */
public class NitroHandler {

    private static final String TAG = "NitroHandler";

    /**
     * Scaled heat zone from the last hover that hit an image, or null. It is read when a copied
     * image arrives.
     */
    private Rect mLastHoverRect;
    /**
     * Session id of the sip in progress, or -1 when there is none. It is volatile so that writes
     * from the sip callbacks are visible to the clipboard callbacks on any thread.
     */
    private volatile int mLastSessionId;
    private View mView;
    private SipFlowHandler mSipFlowHandler;
    private HeatZoneHandler mHeatZoneHandler;
    private ContentView mContentView;

    /**
     * This is static. The first constructor looks it up and every later NitroHandler reuses it
     * without querying the service again.
     */
    private static AmazonClipboardManager mClipboardManager = null;

    /**
     * Constructor for NitroHandler
     *
     * The clipboard manager is initialized automatically; an
     * UnsupportedOperationException is thrown if it is unavailable.
     *
     * @param view  View that will be associated with NitroHandler.
     * @param appContext  Application Context.
     * @param contentView ContentView that works with Nitro.
     */
    public NitroHandler(View view, Context appContext, ContentView contentView) {
        if (appContext == null ||
            contentView == null) {
            throw new NullPointerException();
        }
        // The application context is required. The clipboard manager obtained from it is kept in a
        // static field that outlives this instance.
        assert(appContext == appContext.getApplicationContext());
        mView = view;
        mContentView = contentView;
        mLastHoverRect = null;
        mLastSessionId = -1;
        if (mClipboardManager == null) {
            // getSystemService returns null when this service is absent, and that case is reported
            // as unsupported.
            mClipboardManager = (AmazonClipboardManager)appContext.getSystemService("amzClipboard");
            if (mClipboardManager == null) {
                throw new UnsupportedOperationException("AmazonClipboardManager unavailable.");
            }
        }
        // Always true in a new instance, so both handlers exist before SipHelper registers them
        // below.
        if (mSipFlowHandler == null || mHeatZoneHandler == null) {
            initCustomZoneHandler();
        }
        SipHelper.setSippable(mView, mSipFlowHandler, mHeatZoneHandler, true);
        // The callback is registered through a static setter on Clipboard, not on this view.
        Clipboard.setClipboardCallback(new Clipboard.CopyObserver() {
            @Override
            public void onReceiveImage(Bitmap bitmap, int sessionId) {
                // The sessionId that Clipboard passes is checked against the last sip session, and
                // the last hover rect is used, so only a copy matching the active sip is accepted.
                onReceiveImageSip(bitmap, null/*sourceUrl*/, null/*label*/, mLastHoverRect, sessionId);
            }

            @Override
            public void onReceiveText(String string, int sessionId) {
                // The id that Clipboard passes is also checked against the last sip session.
                onReceiveTextSip(string, sessionId);
            }
        });
    }

    /**
     * Setup the SipFlowHandler and HeatZoneHandler.
     *
     * Both handlers have interfaces specified in Nitro Library.
     */
    private void initCustomZoneHandler() {
        mSipFlowHandler = new SipFlowHandler() {

            @Override
            public void onSipFlow(View view, float sipX, float sipY, int sessionId) {
                // The session is recorded before the content view is asked to sip, so a copy that
                // the sip triggers already matches mLastSessionId.
                mLastSessionId = sessionId;
                mContentView.onSip(sipX, sipY, sessionId);
            }

            @Override
            public void cancelSipFlow(View view, int sessionId) {
                // Resetting to -1 makes any late copy callback for the cancelled session fail the
                // session check.
                mLastSessionId = -1;
            }

            @Override
            public void onAnimationComplete(View view, int sessionId) {
            }
        };

        mHeatZoneHandler = new HeatZoneHandler() {
            @Override
            public HeatZoneData onHover(View view, float x, float y) {
                HeatZoneData heatZoneData = null;
                // The hit test runs first so that getHitTestResult reflects this hover point.
                mContentView.doHitTestAt(x, y);
                ContentViewHitTestResult htr = mContentView.getHitTestResult();
                // Only image hit test results (types 8 and 5) get a heat zone.
                if (htr != null && (htr.getType() == 8 ||
                                    htr.getType() == 5)) {
                    // The Rect returned by the HitTestResult function is un-scaled, we need to scale
                    // it to allow Nitro's gesture detection to work correctly. This depends on
                    // the zoom level.
                    final Rect rect = htr.getBoundingClientRect();
                    // Example: rect left 10, right 110 at scale 2.0 becomes 20 to 220 in view
                    // pixels. The int casts truncate toward zero.
                    final float scale = mContentView.getContentViewCore().getScale();
                    final int top = (int) (rect.top * scale);
                    final int bottom = (int) (rect.bottom * scale);
                    final int left = (int) (rect.left * scale);
                    final int right = (int) (rect.right * scale);
                    final Rect scaledRect = new Rect(left, top, right, bottom);
                    // The hover point is in view pixels, so it is tested against the scaled rect,
                    // with x and y truncated to ints.
                    if (!scaledRect.contains((int) x, (int) y)) {
                        // the rect may be valid but the hover point lies outside of it
                        mLastHoverRect = null;
                    } else {
                        mLastHoverRect = scaledRect;
                        heatZoneData = new HeatZoneData();
                        heatZoneData.heatZone = mLastHoverRect;
                    }
                } else {
                    // invalid hit test rect, clear the hit rect
                    mLastHoverRect = null;
                }
                // Null whenever mLastHoverRect was cleared above.
                return heatZoneData;
            }
        };
    }

    @VisibleForTesting
    public SipFlowHandler getSipFlowHandler() {
        return mSipFlowHandler;
    }

    @VisibleForTesting
    public HeatZoneHandler getHeatZoneHandler() {
        return mHeatZoneHandler;
    }

    /**
     * Called by host app to send Nitro related events to SipHelper.
     *
     * This function should be called after zone lookup and SIP is complete for the associated
     * sessionID.
     *
     * @param isSuccess  true if and only if zone lookup is successfully (i.e. return non-empty Rect)
     * @param sipZone    Rect object storing the zone information.
     * @param sessionId  current sessionId.
     * @param bitmap     current bitmap.
     */
    public void onSipFlowResult(boolean isSuccess, Rect sipZone, int sessionId,
            Bitmap bitmap) {
        // A null result is sent whenever the bitmap is missing or the zone is empty, regardless of
        // isSuccess. SipHelper still receives the session id.
        SipFlowResult result = null;
        if (bitmap != null && sipZone != null &&
                sipZone.width() > 0 && sipZone.height() > 0) {
            result = new SipFlowResult(isSuccess, sipZone, bitmap);
        }
        SipHelper.sendSipFlowResult(mView, result, sessionId);
    }

    /**
     * Handle image data for a sip.
     *
     * Returns directly unless sessionId is positive and matches the last sip session.
     *
     * @param data       Bitmap of the image.
     * @param sourceUrl  A String to hold the url of the image.
     * @param label      A String holding the label of the image, can be empty or null.
     * @param sourceRect A Rect determines the dimensions of the image.
     * @param sessionId  current session ID.
     */
    private void onReceiveImageSip(final Bitmap data, final String sourceUrl,
            final String label, final Rect sourceRect, final int sessionId) {
        // Rejects ids of 0 or less, including -1 for no session, and any id other than the current
        // sip session.
        if (sessionId <= 0 || sessionId != mLastSessionId) {
            // the copy was not initiated by sip or the callback was called multiple times
            return;
        }
        // The rect is captured now, before another hover changes mLastHoverRect. Scaling and the
        // clipboard write run on the AsyncTask background thread.
        new AsyncCopyImageTask(mClipboardManager, mView, data, sourceUrl, label, sourceRect).execute();
    }

    /**
     * Use Clip Builder to copy string to clipboard.
     *
     * @param text       A string contains the text to be sipped.
     * @param sessionId  current session ID.
     */
    private void onReceiveTextSip(String text, int sessionId) {
        if (text == null || sessionId <= 0 || mLastSessionId != sessionId) {
            // the copy was not initiated by sip or the callback was called multiple times
            return;
        }
        // Text is copied on the calling thread, unlike images.
        try {
            mClipboardManager.copyToClipboard(
                    new AmazonClipBuilder()
                    .addText(text));
        } catch (IOException e) {
            Log.e(TAG, "Failed to copy text to clipboard: " + e);
        }
    }

    /**
     * Wrapper class that extends the AsyncTask to copy a picture to the clipboard
     * off the UI thread.
     */
    private class AsyncCopyImageTask extends AsyncTask<Void, Void, String> {
        // doInBackground reports an error if one of these is null
        private final AmazonClipboardManager mManager;
        private final View mView;

        private Bitmap mBitmap = null;
        private String mUrl = null;
        private String mLabel = null;
        private Rect mImageSize = null;

        /**
         * Constructor.
         *
         * @param manager   AmazonClipboardManager.
         * @param view      View that will be associated with NitroHandler.
         * @param data      Bitmap of the image.
         * @param sourceUrl A String to hold the url of the image.
         * @param label     A String holding the label of the image, can be empty or null.
         * @param rect      A Rect determines the size of the image.
         */
        public AsyncCopyImageTask(AmazonClipboardManager manager, View view,
                Bitmap data, String sourceUrl, String label, Rect rect) {
            mManager = manager;
            mView = view;
            mBitmap = data;
            mUrl = sourceUrl;
            mLabel = label;
            mImageSize = rect;
        }

        @Override
        protected String doInBackground(Void... params) {
            String error;
            // A missing manager, view or bitmap produces an error string instead of an exception.
            if (mManager == null || mView == null || mBitmap == null) {
                error = "AsyncCopyImageTask not initialized correctly";
            } else {
                // Heavy operations like bitmapcopy should be preformed in the background thread.
                Bitmap bitmapCopy;
                // The bitmap is kept as it is when there is no hover rect or the bitmap is already
                // at least as wide as the rect.
                if (mImageSize == null || mImageSize.width() <= mBitmap.getWidth()) {
                    bitmapCopy = mBitmap;
                } else {
                    // scale up to the width of the hovered image, keeping the aspect ratio
                    int background_height = (int) (((float) mBitmap.getHeight() / mBitmap.getWidth()) *
                        mImageSize.width());
                    final boolean dither = true;
                    // Example: a 100x50 bitmap with a 300-wide rect becomes 300x150, and the
                    // height is truncated. The last argument is the filter flag, which smooths the
                    // upscale.
                    bitmapCopy = Bitmap.createScaledBitmap(mBitmap, mImageSize.width(),
                            background_height, dither);
                }
                // setting the bitmap to null so that it can be garbage collected
                mBitmap = null;
                if (mUrl != null) {
                    try {
                        new URL(mUrl);
                    } catch (MalformedURLException e) {
                        Log.w("NitroHandler", "Failed to convert String to a URL.");
                    }
                }
                try {
                    // An empty string means success; otherwise the exception text is returned.
                    // onPostExecute logs only non-empty results.
                    mManager.copyToClipboard(
                            new AmazonClipBuilder()
                            .addBitmap(AmazonBitmapMimeType.MIMETYPE_IMAGE_PNG, bitmapCopy)
                            .addLabel(mLabel)
                            .addURL(null));
                    // success - set error to empty
                    error = "";
                } catch (Exception e) {
                    // catch exception and return as error
                    error = e.toString();
                }
            }
            return error;
        }

        @Override
        protected void onPostExecute(String result) {
            // Clears the reference again, because the early-error branch in doInBackground never
            // clears it.
            mBitmap = null;
            if (null == result) {
                Log.e(TAG, "Unknown error while copying image.");
            } else if (!result.isEmpty()) {
                Log.e(TAG, "Error occurred while copying image: " + result);
            }
        }

    }
}
