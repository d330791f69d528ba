/*
 * Hosts the browser UI and, on request, a grayscale "cold start" preview made of two saved
 * screenshots: one of the whole browser view and one of the current web page. takeScreenshots
 * captures both images on the UI thread and hands them to a background task that deletes the old
 * PNG files in the cache dir and writes the new ones for the current orientation. On a later
 * launch, loadScreenshots decodes the files for the current orientation off the UI thread and
 * shows them. showBrowserView then inflates the real browser and fades the preview out after a
 * delay. onConfigurationChanged hides the preview if the orientation no longer matches.
 */
package com.amazon.cloud9.widget;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amazon.android.webkit.AmazonPictureReadyListener;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.Layouts;
import com.amazon.cloud9.R;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.animation.Animations;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.browsing.BrowserView;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.concurrency.AsyncFutureTask;
import com.amazon.cloud9.concurrency.SerializingExecutor;
import com.amazon.cloud9.navigation.NavigationDrawerButtonView;
import com.amazon.cloud9.navigation.NavigationDrawerListener;
import com.amazon.cloud9.widgets.SidePanelLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.annotation.CheckForNull;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to deal with showing the screenshots view. It also inflates and hosts the BrowserView.
 */
@SuppressLint("ViewConstructor")
public class ColdSlipView extends FrameLayout {

    private static final Logger log = LoggerFactory.getLogger(ColdSlipView.class);

    // delay before fading out the screenshot view once the BrowserView is shown
    private static final int SCREENSHOT_FADE_OUT_ANIMATION_DELAY_MILLS = 1000;

    /**
     * Every save task from takeScreenshots runs on this executor, which wraps AsyncTask's shared
     * thread pool.
     */
    private final SerializingExecutor takeScreenshotsExecutor = new SerializingExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    private BrowserActivity activity;
    /**
     * The most recently started save task, kept so that the next takeScreenshots call can cancel
     * it; a cancelled task reports through onCancelled, which cancels its future instead of
     * succeeding it.
     */
    private AsyncTask<Void, Void, Void> takeScreenshotsAsyncTask;
    @CheckForNull
    private BrowserView browserView;
    @CheckForNull
    private SidePanelLayout.SidePanel leftSidePanel;
    /**
     * This container and its two image views stay null when the view was built with
     * shouldShowScreenshot false, so every use checks for null first.
     */
    private FrameLayout screenshotViewContainer;
    private ImageView browserViewScreenshot;
    private ImageView webViewScreenshot;
    /**
     * Written by loadScreenshots on the UI thread and read by its background decode, hence
     * volatile; it stays 0 until loadScreenshots runs, and 0 matches neither portrait nor
     * landscape.
     */
    private volatile int orientationOfScreenshots;

    public ColdSlipView(BrowserActivity activity, boolean shouldShowScreenshot) {
        super(activity);
        this.activity = activity;
        this.setLayoutParams(Layouts.MAXIMIZE);

        if(shouldShowScreenshot) {
            LayoutInflater.from(activity).inflate(R.layout.cold_slip_view, this);
            screenshotViewContainer = (FrameLayout) this.findViewById(R.id.cold_slip_view_content);
            browserViewScreenshot = (ImageView) screenshotViewContainer.findViewById(R.id.cold_slip_browser_view_screenshot);
            webViewScreenshot = (ImageView) screenshotViewContainer.findViewById(R.id.cold_slip_web_view_screenshot);
        }
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_NONNULL_RETURN_VIOLATION")
    public BrowserView showBrowserView() {
        // Inflates the browser layout and attaches it as a child of this frame, alongside any
        // screenshot layout from the constructor.
        LayoutInflater.from(getContext()).inflate(R.layout.browser_activity, this, true);
        browserView = (BrowserView)this.findViewById(R.id.side_panel_layout_content);
        // Without the BrowserView the drawer and button wiring below cannot work, so this fails
        // fast.
        if (browserView == null) {
            throw new IllegalStateException("Can't find BrowserView");
        }
        SidePanelLayout sidePanelLayout = (SidePanelLayout)this.findViewById(R.id.drawer_layout);

        leftSidePanel = sidePanelLayout.getLeftSidePanel();

        // The drawer listener and the menu button share the activity's event manager and the same
        // left panel, which closeDrawers and onBackPressed also use.
        final NavigationDrawerListener leftPanelListener =
                new NavigationDrawerListener(this.activity.getEventManager());
        leftSidePanel.addListener(leftPanelListener);

        final NavigationDrawerButtonView navMenuButton = (NavigationDrawerButtonView) this.findViewById(R.id.nav_menu_button);
        navMenuButton.setEventManager(this.activity.getEventManager());
        navMenuButton.setSidePanel(leftSidePanel);

        // The screenshots stay visible for 1000 ms after the browser is inflated and then fade to
        // GONE; a container that is already GONE, for example one hidden by
        // onConfigurationChanged, is left alone.
        if(screenshotViewContainer != null && screenshotViewContainer.getVisibility() != View.GONE) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animations.fadeOut(screenshotViewContainer, View.GONE);
                }
            }, SCREENSHOT_FADE_OUT_ANIMATION_DELAY_MILLS);
            return browserView;
        }
        return browserView;
    }

    public void closeDrawers() {
        if (leftSidePanel != null) {
            leftSidePanel.close();
        }
    }

    /**
     * Handles back button press to manage pop the drawers
     * @return true if backButton was handled and should not be passed to the activity.
     */
    public boolean onBackPressed() {
        boolean handled = false;
        // The back press is consumed only when the panel is actually open, so otherwise the
        // activity handles it.
        if (isSidePanelShowing() && leftSidePanel != null) {
            leftSidePanel.close();
            handled = true;
        }
        return handled;
    }

    public boolean isSidePanelShowing() {
        return leftSidePanel == null ? false : leftSidePanel.isOpened();
    }

    /**
     * Portrait and landscape files use separate fixed names in the cache dir; together with the
     * web view paths this gives four files.
     */
    private String getBrowserViewScreenshotFilePath(final boolean isPortrait) {
        return isPortrait ? activity.getCacheDir() + "/BrowserViewScreenshotPortrait.png" : activity.getCacheDir() + "/BrowserViewScreenshotLandscape.png";
    }

    private String getWebViewScreenshotFilePath(final boolean isPortrait) {
        return isPortrait ? activity.getCacheDir() + "/WebViewScreenshotPortrait.png" : activity.getCacheDir() + "/WebViewScreenshotLandscape.png";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // if orientation has changed from when the screenshots were taken, then hide the screenshot view
        if (orientationOfScreenshots != newConfig.orientation && screenshotViewContainer != null && screenshotViewContainer.getVisibility() == View.VISIBLE) {
            // The container is hidden at once with no fade, because the saved images were taken in
            // the other orientation.
            screenshotViewContainer.setVisibility(GONE);
        }
    }

    /**
     * Records the current orientation, decodes that orientation's two files in the background, and
     * returns a future that succeeds on the UI thread once the image views are set.
     */
    public AsyncFuture<Void> loadScreenshots() {
        orientationOfScreenshots = getResources().getConfiguration().orientation;
        final AsyncFutureTask<Void> loadCompleteFuture = new AsyncFutureTask<Void>(log);
        new AsyncTask<Void, Void, ScreenshotDecodeResult>() {
            @Override
            protected ScreenshotDecodeResult doInBackground(Void... params) {
                // decodeFile yields null for a missing file; this happens for the orientation that
                // was not saved last, or for the web view file when the last save skipped it, and
                // the image view is then left empty.
                boolean isPortrait = (orientationOfScreenshots == Configuration.ORIENTATION_PORTRAIT);
                return new ScreenshotDecodeResult(
                        BitmapFactory.decodeFile(getBrowserViewScreenshotFilePath(isPortrait)),
                        BitmapFactory.decodeFile(getWebViewScreenshotFilePath(isPortrait)));
            }

            @Override
            protected void onPostExecute(ScreenshotDecodeResult result) {
                if(browserViewScreenshot != null) {
                    browserViewScreenshot.setImageBitmap(result.browserViewBitmap);
                    browserViewScreenshot.setColorFilter(getGrayscaleColorFilter());
                }
                if(webViewScreenshot != null) {
                    webViewScreenshot.setImageBitmap(result.webViewBitmap);
                    webViewScreenshot.setColorFilter(getGrayscaleColorFilter());
                }
                // The future completes only after both views are updated, so a caller can wait for
                // it before revealing the preview.
                loadCompleteFuture.succeed(null);
            }
        }.execute();
        return loadCompleteFuture;
    }

    /**
     * Does nothing until showBrowserView has set browserView; otherwise it captures synchronously
     * and saves asynchronously.
     */
    public void takeScreenshots() {
        if(browserView != null) {
            if(takeScreenshotsAsyncTask != null) {
                // Cancelling without interrupting lets a running write finish, but onCancelled
                // then fires instead of onPostExecute, so the older future is cancelled.
                takeScreenshotsAsyncTask.cancel(false /* mayInterruptIfRunning */);
            }
            final AsyncFutureTask<Void> saveCompleteFuture = new AsyncFutureTask<Void>(log);
            boolean isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

            browserView.showTitleBarImmediately();
            browserView.setDrawingCacheEnabled(true);
            // The drawing cache is valid only while it is enabled; the copy below is immutable and
            // in RGB_565, which uses 2 bytes per pixel and has no alpha.
            Bitmap drawingCacheBitmap = browserView.getDrawingCache();
            // store a copy of the drawing cache before it is disabled
            final Bitmap browserViewBitmap = (drawingCacheBitmap != null) ? drawingCacheBitmap.copy(Bitmap.Config.RGB_565, false) : null;
            browserView.setDrawingCacheEnabled(false);

            AmazonWebView webView = activity.getCurrentWebView();
            Tab tab = activity.getCurrentTab();
            int webViewScreenshotWidth = 0, webViewScreenshotHeight = 0;
            if(webView != null) {
                webViewScreenshotWidth = webView.getWidth();
                // The web capture leaves out the title bar; for example, a 1280x800 web view with
                // a 100 px title bar gives a 1280x700 capture.
                webViewScreenshotHeight = webView.getHeight() - browserView.getTitleBarHeight();
            }
            // With no tab, no web view, an empty capture area or the home tab, only the browser
            // bitmap is saved, and the save task still deletes the old web view files.
            if(tab == null || webView == null || webViewScreenshotWidth <= 0 || webViewScreenshotHeight <= 0 || tab.isHome())  {
                takeScreenshotsAsyncTask = new UpdateScreenshotFilesAsyncTask(isPortrait, browserViewBitmap, null /* webViewBitmap */, saveCompleteFuture);
                takeScreenshotsAsyncTask.executeOnExecutor(takeScreenshotsExecutor);
            } else {
                final boolean isFinalPortrait = isPortrait;
                // capturePicture delivers its bitmap through this callback, so the save task is
                // created and started inside it rather than right away.
                webView.capturePicture(webViewScreenshotWidth, webViewScreenshotHeight, webViewScreenshotWidth, new AmazonPictureReadyListener() {
                    @Override
                    public void onPictureReady(Bitmap webViewBitmap) {
                        takeScreenshotsAsyncTask = new UpdateScreenshotFilesAsyncTask(isFinalPortrait, browserViewBitmap, webViewBitmap, saveCompleteFuture);
                        takeScreenshotsAsyncTask.executeOnExecutor(takeScreenshotsExecutor);
                    }
                });
            }
        }
    }

    private void deleteScreenshotFile(File screenshotFile) {
        // A failed delete warns only when the file still exists; a file that was already absent
        // counts as deleted.
        if(!screenshotFile.delete() && screenshotFile.exists()) {
            // remnants will be replaced if new screenshot taken
            log.warn("Unable to delete old screenshot file " + screenshotFile);
        }
    }

    /**
     * Carries both decoded bitmaps from the background decode to onPostExecute; either may be
     * null.
     */
    private static class ScreenshotDecodeResult {
        @CheckForNull
        private final Bitmap browserViewBitmap;
        @CheckForNull
        private final Bitmap webViewBitmap;

        ScreenshotDecodeResult(Bitmap browserViewBitmap, @CheckForNull Bitmap webViewBitmap) {
            this.browserViewBitmap = browserViewBitmap;
            this.webViewBitmap = webViewBitmap;
        }
    }

    /**
     * Deletes all four old files, writes each non-null bitmap as PNG under the current
     * orientation's name, then recycles the bitmaps, so callers must not use them afterwards.
     */
    private class UpdateScreenshotFilesAsyncTask extends AsyncTask<Void,Void,Void> {
        private final boolean isPortrait;
        @CheckForNull
        private final Bitmap browserViewBitmap;
        @CheckForNull
        private final Bitmap webViewBitmap;
        private final AsyncFutureTask<Void> saveCompleteFuture;

        public UpdateScreenshotFilesAsyncTask(boolean isPortrait, @CheckForNull Bitmap browserViewBitmap, @CheckForNull Bitmap webViewBitmap, AsyncFutureTask<Void> saveCompleteFuture) {
            this.isPortrait = isPortrait;
            this.browserViewBitmap = browserViewBitmap;
            this.webViewBitmap = webViewBitmap;
            this.saveCompleteFuture = saveCompleteFuture;
        }

        @Override
        @CheckForNull
        protected Void doInBackground(Void... params) {
            File browserViewPortraitScreenshotFile = new File(getBrowserViewScreenshotFilePath(true));
            File browserViewLandscapeScreenshotFile = new File(getBrowserViewScreenshotFilePath(false));
            File webViewPortraitScreenshotFile = new File(getWebViewScreenshotFilePath(true));
            File webViewLandscapeScreenshotFile = new File(getWebViewScreenshotFilePath(false));
            // Because both orientations are deleted first, only the orientation just saved has
            // files on disk afterwards.
            deleteScreenshotFile(browserViewPortraitScreenshotFile);
            deleteScreenshotFile(browserViewLandscapeScreenshotFile);
            deleteScreenshotFile(webViewPortraitScreenshotFile);
            deleteScreenshotFile(webViewLandscapeScreenshotFile);

            FileOutputStream browserViewOut = null;
            FileOutputStream webViewOut = null;
            try {
                if(browserViewBitmap != null) {
                    browserViewOut = new FileOutputStream(isPortrait ? browserViewPortraitScreenshotFile : browserViewLandscapeScreenshotFile);
                    // PNG is lossless, so the quality value 100 does not change the output.
                    browserViewBitmap.compress(Bitmap.CompressFormat.PNG, 100, browserViewOut);
                }
                if(webViewBitmap != null) {
                    webViewOut = new FileOutputStream(isPortrait ? webViewPortraitScreenshotFile : webViewLandscapeScreenshotFile);
                    webViewBitmap.compress(Bitmap.CompressFormat.PNG, 100, webViewOut);
                }
            } catch (IOException e) {
                // An exception, for example from opening a file, skips any remaining write but
                // still runs the cleanup below.
                log.warn("Unable to write session screenshots to disk", e);
            } finally {
                // closeQuietly accepts the null streams left when a bitmap was absent or its open
                // failed; recycling frees the pixel memory of the copies made in takeScreenshots.
                IOUtils.closeQuietly(browserViewOut);
                IOUtils.closeQuietly(webViewOut);
                if(browserViewBitmap != null) {
                    browserViewBitmap.recycle();
                }
                if(webViewBitmap != null) {
                    webViewBitmap.recycle();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(@CheckForNull Void v) {
            // This runs on the UI thread only if the task was not cancelled.
            saveCompleteFuture.succeed(null);
        }

        @Override
        protected void onCancelled() {
            // This runs instead of onPostExecute when takeScreenshots has replaced this task with
            // a newer one.
            saveCompleteFuture.cancel();
        }
    }

    /**
     * Saturation 0 maps each pixel to its gray level; a new filter is built for each image view.
     */
    private ColorMatrixColorFilter getGrayscaleColorFilter() {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        return new ColorMatrixColorFilter(cm);
    }
}
