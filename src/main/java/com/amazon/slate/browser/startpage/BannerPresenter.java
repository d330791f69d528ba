/*
 * Shows at most one banner on the start page. init asks the provider's delegate to fetch a banner,
 * which arrives through onBannerReady. A banner is accepted only if its body is non-empty, it was
 * not dismissed before, and, for titles starting with KSO, the lockscreen ad setting is 1. HTML
 * banners are then inserted at once, while image banners are inserted only after their bitmap
 * arrives in mCallback. bindViewHolder fills either the image view or the WebView. dismissBanner
 * stores a flag under a key made from the banner's four fields, so the same banner is skipped on
 * later loads.
 */
package com.amazon.slate.browser.startpage;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;

import gen.base_module.R;

/**
 * Attempts to load a banner from {@link BannerProvider} and displays it once it is available
 */
public final class BannerPresenter extends RecyclablePresenter implements BannerProvider$Observer {

    public final SlateNativeStartPage mStartPage;
    public final BannerProvider mProvider;
    /**
     * "image" or "html" selects the display path. For both types mBody is a URL: the image to
     * download, or the page the WebView loads.
     */
    public String mType;
    public String mTitle;
    public String mBody;
    public String mLinkUrl;
    public Bitmap mBanner;
    /**
     * Pixel height resolved once from the dimension resource; it is used both to size the image
     * request and to set the image view's height.
     */
    public final int mHeight;
    /**
     * True only while the single banner item is inserted; getSize derives its count of 0 or 1 from
     * it.
     */
    public boolean mIsLoaded;

    public final ImageRequest.Callback mCallback = new ImageRequest.Callback() {
        @Override
        public void onSuccess(Bitmap banner) {
            // The bitmap is stored before the item is inserted, so binding the new item always
            // finds a bitmap.
            mBanner = banner;
            mIsLoaded = true;
            notifyRangeInserted(0, 1);
            notifyStateChanged();
            emitSeenMetric();
        }
    };

    /**
     * Create the BannerPresenter with given metricPrefix, SlateNativeStartPage object and the
     * provider of the banner to be displayed, using the default banner height.
     * @param metricPrefix appended to "Banner" to identify the banner when emitting metrics
     * @param startPage the StartPage displaying the banner
     * @param provider the provider that supplies the banner
     */
    public BannerPresenter(
            String metricPrefix, SlateNativeStartPage startPage, BannerProvider provider) {
        this(metricPrefix, startPage, provider, DEFAULT_BANNER_HEIGHT_RES);
    }

    public BannerPresenter(
            String metricPrefix, SlateNativeStartPage startPage, BannerProvider provider, int heightRes) {
        // The reporter name is "Banner" followed by metricPrefix, so a prefix of "Home" gives
        // "BannerHome".
        super(new StartPageMetricReporter("Banner".concat(metricPrefix)));
        mStartPage = startPage;
        DCheck.isNotNull(mStartPage);

        mProvider = provider;
        mHeight = startPage.mActivity.getResources().getDimensionPixelSize(heightRes);
        mIsLoaded = false;
    }

    /**
     * Attempt to load the banner for the {@link BannerPresenter}
     */
    @Override
    public void init() {
        notifyInitStarted();

        emitMetricCount("RequestCount");
        // Readiness is reported before the fetch starts, not when the banner arrives.
        notifyUserReadyStateReached();
        mProvider.mDelegate.fetchAndNotify(this);
    }

    public void onBannerReady(
            String type, String title, String body, String linkUrl) {
        // A null or empty body means there is no banner: nothing is stored and the item count
        // stays 0.
        if (!TextUtils.isEmpty(body)) {
            // only declare banner status available if the banner exists
            mType = type;
            mTitle = title;
            mBody = body;
            mLinkUrl = linkUrl;
            DCheck.isNotNull(mTitle);

            // The key is built from the fields just stored; a stored true means this exact banner
            // was dismissed earlier.
            if (!KeyValueStoreManager$LazyHolder.INSTANCE.readBoolean(createBannerKey(), false)) {
                // If KSO banner, check setting
                if (!mTitle.startsWith("KSO") || Settings.Global.getInt(
                        mStartPage.mActivity.getContentResolver(),
                        "LOCKSCREEN_AD_ENABLED", 0)
                                == 1) {
                    if (mType.equals("image")) {
                        int width = mStartPage.mActivity.getResources().getDimensionPixelSize(
                                R.dimen.banner_width);
                        ImageRequest imageRequest =
                                new ImageRequest(mBody, width, mHeight, mCallback, false);
                        imageRequest.start(mStartPage.mActivity);
                    } else {
                        // Non-image banners need no download, so they are inserted immediately.
                        mIsLoaded = true;
                        notifyRangeInserted(0, 1);
                        notifyStateChanged();
                        emitSeenMetric();
                    }
                    // Counted once the checks pass, even while an image request is still pending.
                    emitMetricCount("Loaded");
                }
            }
        }
    }

    @Override
    public int getSize() {
        return mIsLoaded ? 1 : 0;
    }

    @Override
    public int getItemViewTypeAt(int i) {
        return DEFAULT_BANNER_VIEW_TYPE;
    }

    @Override
    public void bindViewHolder(RecyclablePresenter$ViewHolder viewHolder, int i) {
        if (!(viewHolder instanceof BannerPresenter$BannerHolder)) {
            DCheck.logException();
            return;
        }

        BannerPresenter$BannerHolder bannerHolder = (BannerPresenter$BannerHolder) viewHolder;
        ImageView dismissView = bannerHolder.mDismissView;
        ImageView bannerImageView = bannerHolder.mBannerImageView;
        WebView bannerWebView = bannerHolder.mBannerWebView;
        // mType is set whenever an item exists, because items are only inserted after
        // onBannerReady stores it.
        switch (mType) {
            case "image":
                    Bitmap banner = mBanner;
                    View.OnClickListener clickListener = v -> {
                        mStartPage.loadUrl(mLinkUrl);
                        emitMetricCount("Click");
                    };
                    bannerImageView.setImageBitmap(banner);
                    bannerImageView.setOnClickListener(clickListener);
                    bannerImageView.getLayoutParams().height = mHeight;
                    bannerImageView.setVisibility(View.VISIBLE);
                    dismissView.setVisibility(View.VISIBLE);
                    bannerWebView.setVisibility(View.GONE);
                    dismissView.setOnClickListener(v -> {
                        dismissBanner();
                        emitMetricCount("Dismiss");
                    });

                    // Sample the bottom-right pixel to pick a contrasting dismiss button color
                    Bitmap resizedBitmap = Bitmap.createBitmap(banner,
                            banner.getWidth() - 1, banner.getHeight() - 1, 1, 1);
                    int width = resizedBitmap.getWidth();
                    int height = resizedBitmap.getHeight();
                    int countPixels = width * height;
                    int sumRed = 0;
                    int sumBlue = 0;
                    int sumGreen = 0;
                    for (int x = 0; x < width; x++) {
                        for (int y = 0; y < height; y++) {
                            int pixel = resizedBitmap.getPixel(x, y);
                            // Only a pixel equal to Color.TRANSPARENT (all channels 0) is skipped;
                            // partly transparent pixels are still averaged.
                            if (pixel == Color.TRANSPARENT) {
                                --countPixels;
                            } else {
                                sumRed += Color.red(pixel);
                                sumGreen += Color.green(pixel);
                                sumBlue += Color.blue(pixel);
                            }
                        }
                    }
                    // A fully transparent sample averages to black
                    if (countPixels == 0) {
                        countPixels = 1;
                    }
                    int averageColor = Color.rgb(
                            sumRed / countPixels, sumGreen / countPixels, sumBlue / countPixels);
                    Resources resources = dismissView.getResources();
                    int targetLightColor = resources.getColor(DISMISS_BTN_COLOR_LIGHT);
                    int targetDarkColor = resources.getColor(DISMISS_BTN_COLOR_DARK);
                    // Perceived luminance scaled to 0..1: white gives 1.0 and gets the dark button
                    // color, while pure blue (0, 0, 255) gives 0.114, which is below 0.4 and gets
                    // the light color.
                    double brightness = (Color.red(averageColor) * 0.299
                            + Color.green(averageColor) * 0.587
                            + Color.blue(averageColor) * 0.114)
                            / 255;
                    dismissView.setColorFilter(
                            brightness < .4 ? targetLightColor : targetDarkColor);
                break;
            case "html":
                bannerWebView.loadUrl(mBody);
                bannerImageView.setVisibility(View.GONE);
                dismissView.setVisibility(View.GONE);
                bannerWebView.setVisibility(View.VISIBLE);
                bannerWebView.setWebViewClient(new BannerPresenter$BannerHolder$BannerWebViewClient(this));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        mProvider.mDelegate.destroy();
    }

    /**
     * @return A unique key for a banner to track its status in {@link KeyValueStoreManager} so we
     * know if the banner has been dismissed and should not be displayed
     */
    public String createBannerKey() {
        // Plain concatenation of the four fields, so a null field appears as the text "null" in
        // the key.
        return mType + mTitle + mBody + mLinkUrl;
    }

    /**
     * Write banner status as dismissed into {@link KeyValueStoreManager} so that the dismissed
     * banner can no longer be displayed. Also removes the banner view from the banner presenter to
     * stop it from rendering.
     */
    public void dismissBanner() {
        // The flag is written before the shown check, so a banner dismissed while not shown still
        // stays hidden on later loads.
        KeyValueStoreManager$LazyHolder.INSTANCE.writeBoolean(createBannerKey(), true);
        if (!isShown()) {
            // Only remove the banner view if it is being shown
            return;
        }
        if (mType.equals("image")) {
            // Only image banners hold a bitmap to release.
            mBanner = null;
        }
        mIsLoaded = false;
        // Removes position 0, the counterpart of the insert made on load.
        notifyRangeRemoved(0, 1);
        notifyStateChanged();
    }

    public static final int DEFAULT_BANNER_CONTAINER_ID = R.id.banner_card;
    public static final int DEFAULT_BANNER_HEIGHT_RES = R.dimen.default_banner_height;
    public static final int DISMISS_BTN_COLOR_LIGHT = R.color.dismiss_banner_button_color_light;
    public static final int DISMISS_BTN_COLOR_DARK = R.color.dismiss_banner_button_color_dark;
    /**
     * The banner card's layout id doubles as the view type returned by getItemViewTypeAt and
     * BannerPresenter$2.
     */
    public static final int DEFAULT_BANNER_VIEW_TYPE = R.layout.banner_card;
}
