package com.amazon.cloud9.localscreenshot;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import com.amazon.cloud9.concurrency.SystemClock;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.metrics.LocalScreenshotMetricsCollector;
import com.amazon.coral.metrics.Metrics;
import com.google.common.annotations.VisibleForTesting;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a local screenshot of a web page
 */
public class LocalScreenshot {

    private final static Logger LOG = LoggerFactory.getLogger(LocalScreenshot.class);

    @VisibleForTesting
    static final int SLICE_HEIGHT = 410;
    @VisibleForTesting
    static final String SCREENSHOT_IMAGE_FILE_SUFFIX = ".jpg";
    @VisibleForTesting
    static final String IMAGE_MAP_FILE_SUFFIX = "_imagemap";

    private String url; // URL of the page
    private String screenshotFolderPath; // Path of the folder where the screenshot and its corresponding image map are stored

    private String screenshotFileNamePrefix; // Prefix of the JPEG filename and image map filename. Screenshot file has a suffix that specifies dimensions
    private String screenshotImageFileName; // JPEG screenshot filename - with this suffix
    private String imageMapFileName; // this is the image map filename - the suffix for this is the same as the JPEG prefix

    private boolean isImageAvailableOnDisk; // flag that is used to check if a valid screenshot is available on disk
    private boolean isImageMapAvailableOnDisk; // flag that is used to check if an image map is available on disk

    private long lastModificationTime; // last time a screenshot for this page was stored in disk

    private Rect screenshotDimensions; // screenshot dimensions in RegularPagePixels
    private HashMap<Rect, String> imageMapData; // info about clickable areas in a screenshot, in RegularPagePixels
    private boolean isSliceOn; // if this is true screenshot is taken and stored in slices, otherwise one single screenshot

    private float scalingFactor; // factor for scaling the screenshot, e.g. 0.5 for resizing the image to half.
    private float screenshotScaleFactor; // factor for scaling the screenshot
    private float minPageScaleFactor;
    private float deviceScaleFactor;

    private Rect navigatedAwayViewport; // viewport of the page - in RegularPagePixels
    private float navigatedAwayZoomLevel; // zoom level of the page when the user navigated away

    private HashMap<Integer, Integer> sliceHeights;

    private BitmapRegionDecoder bitmapRegionDecoder; // bitmap region decoder to selectively decode slices or tiles of a screenshot
    private int deviceViewWidth;
    private int deviceViewHeight;

    private LocalScreenshotMetricsCollector metricsCollector;
    private Metrics screenshotDisplayedMetrics;
    private LocalScreenshotConfig localScreenshotConfig;

    private LocalScreenshotAccelerationType accelerationType;
    private EventManager eventManager;

    /**
     * This is the constructor that is called when a new screenshot is being constructed; neither the screenshot nor its image map is on disk yet.
     */
    public LocalScreenshot(String screenshotFolderPath, String screenshotFileNamePrefix,
                           String url, LocalScreenshotMetricsCollector metricsCollector){

        this.screenshotDimensions = new Rect();
        this.imageMapData = new HashMap<>();
        this.isSliceOn = false;
        this.localScreenshotConfig = LocalScreenshotConfig.getInstance();
        this.isImageAvailableOnDisk = false;
        this.screenshotFolderPath =  screenshotFolderPath;
        this.screenshotFileNamePrefix = screenshotFileNamePrefix;
        this.imageMapFileName = screenshotFileNamePrefix + IMAGE_MAP_FILE_SUFFIX; // do not need suffixes for image map, add only for the screenshot image
        this.url = url;
        this.isImageMapAvailableOnDisk = false;
        this.sliceHeights = new HashMap<>();
        this.navigatedAwayViewport = new Rect();
        this.navigatedAwayZoomLevel = 1.0f;
        this.metricsCollector = metricsCollector;
        // The timestamp is in nanoseconds and starts at construction time, before anything is
        // written to disk.
        this.lastModificationTime = SystemClock.INSTANCE.getCurrentTimeNanos();
    }

    /**
     * This constructor only sets the filename prefix; it is used in tests.
     */
    @VisibleForTesting
    LocalScreenshot(String screenshotFileNamePrefix){
        this.screenshotDimensions = new Rect();
        this.imageMapData = new HashMap<>();
        this.isSliceOn = false;
        this.localScreenshotConfig = LocalScreenshotConfig.getInstance();
        this.isImageAvailableOnDisk = false;
        this.screenshotFileNamePrefix = screenshotFileNamePrefix;
        this.isImageMapAvailableOnDisk = false;
        this.sliceHeights = new HashMap<>();
        this.navigatedAwayViewport = new Rect();
        this.navigatedAwayZoomLevel = 1.0f;
        this.lastModificationTime = SystemClock.INSTANCE.getCurrentTimeNanos();
    }

    /**
     * This is the constructor that is used to initialize a screenshot when we find that a screenshot image is available on disk.
     */
    public LocalScreenshot(String screenshotImageFileName, LocalScreenshotMetricsCollector metricsCollector){
        this.screenshotDimensions = new Rect();
        this.imageMapData = new HashMap<>();
        this.isSliceOn = false;
        this.localScreenshotConfig = LocalScreenshotConfig.getInstance();
        this.sliceHeights = new HashMap<>();
        this.navigatedAwayViewport = new Rect();
        this.navigatedAwayZoomLevel = 1.0f;
        this.screenshotImageFileName = screenshotImageFileName;
        // Both flags start true here because the screenshot was found on disk; the image map is
        // assumed to be there as well.
        this.isImageAvailableOnDisk = true;
        this.isImageMapAvailableOnDisk = true;
        this.metricsCollector = metricsCollector;
        this.lastModificationTime = SystemClock.INSTANCE.getCurrentTimeNanos();
    }

    public void addImageMapData(HashMap<Rect, String> imageMapData){
        this.imageMapData = imageMapData;
    }

    /**
     *
     * @param x location x of a touch event in screenshot-pixels
     * @param y location y of a touch event in screenshot-pixels
     * @return the Rect-URL mapping of an area in the screenshot touched. Returns null if no area is touched.
     */
    @CheckForNull
    public Map.Entry<Rect, String> getNavEntry(int x, int y){

        // Image-map rects are in screenshot-scaled pixels offset by the screenshot origin, so the
        // touch point is shifted by the same offset before testing. Example: left 100,
        // screenshotScaleFactor 0.5, deviceScaleFactor 2 gives xOffset 100.
        int xOffset = getXOffset();
        int yOffset = getYOffset();
        Map.Entry<Rect, String> mapEntryTouched = null;

        // Only the first rect that contains the point counts; with overlapping rects the one
        // chosen follows HashMap iteration order.
        for(Map.Entry<Rect, String> mapEntry : imageMapData.entrySet()){
            Rect appscaleImageRect = mapEntry.getKey();
            if(appscaleImageRect.contains(x+xOffset, y+yOffset)){
                String appscaleUrl = mapEntry.getValue();
                // A hit on a rect with a null or empty URL still stops the search and returns
                // null.
                if(appscaleUrl!=null && appscaleUrl.length()>0){
                    Rect dispscaleImageRect = new Rect(appscaleImageRect);
                    // The returned rect is shifted back into touch coordinates so callers can draw
                    // it directly.
                    dispscaleImageRect.set(dispscaleImageRect.left-xOffset, dispscaleImageRect.top-yOffset, dispscaleImageRect.right-xOffset, dispscaleImageRect.bottom-yOffset);
                    mapEntryTouched = new AbstractMap.SimpleEntry<>(dispscaleImageRect, mapEntry.getValue());
                }
                break;
            }
        }
        return mapEntryTouched;
    }

    public int getXOffset(){
        // The product is truncated toward zero by the int cast.
        return (int)(screenshotDimensions.left * screenshotScaleFactor * deviceScaleFactor);
    }

    public int getYOffset(){
        return (int)(screenshotDimensions.top * screenshotScaleFactor * deviceScaleFactor);
    }

    public HashMap<Rect,String> getImageMapData() {
        return imageMapData;
    }

    @VisibleForTesting
    void setImageMapData(HashMap<Rect,String> imageMapData) {
        this.imageMapData = imageMapData;
    }

    /**
     * Called when writing the JPEG to disk finishes
     */
    public void onWriteJpgToDiskCompleted(Rect dimensions){
        this.isImageAvailableOnDisk = true;
        // Stored by reference; these dimensions also feed getXOffset, getYOffset and
        // isRectInScreenshot.
        this.screenshotDimensions = dimensions;
        //the filename for the screenshot would have format prefix_xmin_ymin_width_height.jpg. Generating this suffix below
        this.screenshotImageFileName = this.screenshotFileNamePrefix + generateScreenshotImageFileNameSuffix(dimensions);
    }

    public void onWriteImageMapToDiskCompleted(){
        this.isImageMapAvailableOnDisk = true;
    }

    private String generateScreenshotImageFileNameSuffix(Rect dimensions){
        // Example: Rect(10, 20, 110, 220) gives "_10_20_100_200.jpg". Null dimensions add no
        // suffix, so the file name is just the prefix.
        return (dimensions==null)?"":("_" + dimensions.left + "_" + dimensions.top + "_" + dimensions.width() + "_" + dimensions.height() + SCREENSHOT_IMAGE_FILE_SUFFIX);
    }

    public String getScreenshotFileNamePrefix() {
        return screenshotFileNamePrefix;
    }

    public String getScreenshotImageFileName() {
        return screenshotImageFileName;
    }

    public String getImageMapFileName(){
        return imageMapFileName;
    }

    public long getLastModificationTime(){
        return lastModificationTime;
    }

    public void initializeBitmapRegionDecoder(){
        try {
            if (isImageAvailableOnDisk) {
                // The path is plain concatenation, so the folder path must end with a separator.
                // On failure the decoder is left unchanged, and while it stays null getWidth and
                // getHeight return 0 and every decode returns null.
                bitmapRegionDecoder = BitmapRegionDecoder.newInstance(screenshotFolderPath+screenshotImageFileName, true);
            } else {
                metricsCollector.recordFetchWhenScreenshotStateIsUnavailable(url);
            }
        } catch (IOException e) {
            metricsCollector.recordScreenshotDiskReadError(url);
            LOG.error("IOException when trying to instantiate BitmapRegionDecoder", e);
        }
    }

    public Bitmap getTile(Rect tileRect){
        Bitmap tile = null;
        if (bitmapRegionDecoder != null){
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // RGB_565 uses two bytes per pixel and has no alpha; inMutable lets callers draw on
            // the result.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inMutable = true;

            // The size limits apply to tileRect before scaling.
            if (!(tileRect.height()>localScreenshotConfig.getMaxTileHeightPixels() || tileRect.width()>localScreenshotConfig.getMaxTileWidthPixels())) { // heuristic. this check doesn't prevent all bad tiles
                // Example: a 200x100 tile with deviceScaleFactor 2 and screenshotScaleFactor 0.5
                // decodes 200x100 pixels.
                int rectWidth = (int) ((tileRect.right - tileRect.left) * deviceScaleFactor * screenshotScaleFactor);
                int rectHeight = (int) ((tileRect.bottom - tileRect.top) * deviceScaleFactor * screenshotScaleFactor);
                int rectLeft = (int) (tileRect.left * deviceScaleFactor * screenshotScaleFactor);
                int rectTop = (int) (tileRect.top * deviceScaleFactor * screenshotScaleFactor);
                Rect newTileRect = new Rect(rectLeft, rectTop, rectLeft + rectWidth, rectTop + rectHeight);

                tile = bitmapRegionDecoder.decodeRegion(newTileRect, opt);
            }else{
                LOG.warn("Tile requested is too large or does not lie within the screenshot.");
            }
        } else {
            LOG.warn("BitmapRegionDecoder is null.");
        }
        return tile;
    }

    public Rect getScreenshotDimensions() {
        return screenshotDimensions;
    }

    public Bitmap getSlice(int sliceId){
        Bitmap slice = null;
        if(bitmapRegionDecoder != null){
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inMutable = true;

            // Slice i covers rows i * SLICE_HEIGHT up to the image bottom, so only the last slice
            // can be shorter. Example: height 1000 gives slice 2 rows 820 to 1000, 180 pixels;
            // slice 3 has negative remaining pixels and is rejected below.
            int slicePixelsTop = sliceId * SLICE_HEIGHT;
            int remainingPixels = getHeight() - slicePixelsTop;
            int slicePixelsBottom = slicePixelsTop + Math.min(remainingPixels, SLICE_HEIGHT);

            // new Rect(int left, int top, int right, int bottom)
            Rect rOut = new Rect(0, slicePixelsTop, getWidth(), slicePixelsBottom);

            if(slicePixelsBottom > slicePixelsTop && isRectInScreenshot(rOut)) {
                slice = bitmapRegionDecoder.decodeRegion(rOut,opt);
                // Caches the decoded height so getSliceHeight can skip decoding this slice again.
                sliceHeights.put(sliceId, slice.getHeight());
            }else{
                LOG.warn("Slice requested lies outside of the image");
            }
        } else {
            LOG.warn("BitmapRegionDecoder is null.");
        }
        return slice;
    }

    public int getSliceId(int scrollY) {
        int sliceId = -1;
        // Returns -1 for a negative scroll or one past the bottom, and always -1 while no decoder
        // exists since the height is then 0. Example: scrollY 830 gives slice 2.
        if(scrollY<getHeight() && scrollY>=0){
            sliceId = (scrollY)/SLICE_HEIGHT;
        }
        return sliceId;
    }

    public int getSliceHeight(int fromSliceId, int toSliceId){
        // The range is inclusive at both ends; a reversed or negative range yields 0.
        if(fromSliceId>toSliceId||fromSliceId<0||toSliceId<0){
            return 0;
        } else {
            int sliceHeight = 0;
            for(int i = fromSliceId; i<=toSliceId; i++){
                if(sliceHeights.containsKey(i)){
                    sliceHeight += sliceHeights.get(i);
                } else {
                    // An uncached slice is decoded only to measure it, which also caches its
                    // height; slices that fail to decode add 0.
                    Bitmap slice = getSlice(i);
                    if(slice!=null){
                        sliceHeight += slice.getHeight();
                    }
                }
            }
            return sliceHeight;
        }
    }

    public int getSliceHeight(int sliceId){
        // A cached height of 0 is treated as missing and the slice is decoded again.
        if(!sliceHeights.containsKey(sliceId) || sliceHeights.get(sliceId)==0){
            Bitmap slice = getSlice(sliceId);
            return (slice==null) ? 0:slice.getHeight();
        } else {
            return sliceHeights.get(sliceId);
        }
    }

    @VisibleForTesting
    boolean isRectInScreenshot(Rect rect) {
        return this.screenshotDimensions.contains(rect);
    }

    public Bitmap getLowResScreenshot(int top, int bottom) {
        Bitmap lowResScreenshot = null;
        if(bitmapRegionDecoder != null){
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inMutable = true;

            int width = getWidth();
            int height = bottom - top;

            int sampleSize = getSampleSize(width, height);

            opt.inSampleSize = sampleSize;

            // top and bottom are rows of the decoded image; the region always spans the full
            // width.
            Rect fullRegion = new Rect (0, top, width, bottom);
            lowResScreenshot = bitmapRegionDecoder.decodeRegion(fullRegion, opt);

            LOG.debug("Low resolution screenshot dimensions are " + lowResScreenshot.getHeight() + "x" + lowResScreenshot.getWidth() + "; sampling = " + opt.inSampleSize );
        }
        return lowResScreenshot;
    }

    private int getSampleSize(int width, int height) {
        // keep max(width, height) / sampleSize within the max tile height
        int maxDimension = Math.max(width, height);

        int sampleSize = 1;

        // Doubling keeps the sample size a power of two, which BitmapFactory honors exactly.
        // Example: max dimension 2048 and a tile limit of 1000 give 1, 2, then 4 (512 pixels).
        while(maxDimension / sampleSize > localScreenshotConfig.getMaxTileHeightPixels()) {
            sampleSize <<= 1;
        }

        return sampleSize;
    }

    public int getWidth(){
        return (bitmapRegionDecoder == null) ? 0:bitmapRegionDecoder.getWidth();
    }

    public int getHeight(){
        return (bitmapRegionDecoder == null) ? 0:bitmapRegionDecoder.getHeight();
    }

    public boolean isSliceOn(){
        return isSliceOn;
    }

    public boolean isScreenshotAvailable(){
        // Unlike isScreenshotAvailableOnDisk, this needs the image map loaded in memory and
        // non-empty.
        return (isImageAvailableOnDisk && !(imageMapData.isEmpty()));
    }

    public boolean isScreenshotAvailableOnDisk(){
        return (isImageAvailableOnDisk && isImageMapAvailableOnDisk);
    }

    public void updateUserPosition(Rect navigatedAwayViewport, float navigatedAwayZoomLevel){
        this.navigatedAwayViewport = navigatedAwayViewport;
        this.navigatedAwayZoomLevel = navigatedAwayZoomLevel;
    }

    public Rect getNavigatedAwayViewport() {
        // A 1x1 rect at the origin stands in when no viewport was recorded, so callers need no
        // null check.
        return (navigatedAwayViewport==null) ? (new Rect(0,0,1,1)):navigatedAwayViewport;
    }

    public float getNavigatedAwayZoomLevel() {
        return navigatedAwayZoomLevel;
    }

    public void recordTimeToFirstInteraction(long deltaFromScreenshotDisplay){
        metricsCollector.recordTimeToFirstInteraction(url, deltaFromScreenshotDisplay);
    }

    /**
     * The url parameter goes to the metrics; the event posted later in recordScreenshotDisplayed
     * uses the url field.
     */
    public void onScreenshotRetrievalStarted(String url, LocalScreenshotAccelerationType accelerationType) {
        screenshotDisplayedMetrics = metricsCollector.createNewMetricsInstance();
        metricsCollector.onScreenshotDisplayStarted(screenshotDisplayedMetrics.newMetrics(), url, accelerationType);
        this.accelerationType = accelerationType;
    }

    public Metrics getScreenshotDisplayedMetrics() {
        return screenshotDisplayedMetrics;
    }

    /**
     * Record that a screenshot was displayed to the user and it could be interacted with.
     */
    public void recordScreenshotDisplayed() {
        // Requires onScreenshotRetrievalStarted first; after recordScreenshotNotDisplayed the
        // metrics are null and this only logs a warning.
        if (screenshotDisplayedMetrics == null) {
            LOG.warn("Proper unit of work not created for displaying a screenshot");
        } else {
            long navigationFinishTime = metricsCollector.onScreenshotDisplayFinished(screenshotDisplayedMetrics.newMetrics(), navigatedAwayViewport.left, navigatedAwayViewport.top, navigatedAwayZoomLevel);

            // The display metric is recorded even when no event manager is set; only the event is
            // skipped.
            if (this.eventManager == null) {
                LOG.warn("eventManager not initialized.");
            } else {
                eventManager.post(new LocalScreenshotDisplayFinishedEvent(accelerationType, navigationFinishTime, url));
            }
        }
    }

    public void recordScreenshotNotDisplayed() {
        metricsCollector.recordScreenshotNotDisplayed(url);
        // Clearing the metrics ends this unit of work so a later recordScreenshotDisplayed cannot
        // report it.
        screenshotDisplayedMetrics = null;
    }

    public void recordScreenshotHidden(int scrollX, int scrollY, float scale) {
        metricsCollector.recordScreenshotHidden(url, scrollX, scrollY, scale);
    }

    @VisibleForTesting
    public void setLastModificationTime(long lastModificationTime) {
        this.lastModificationTime = lastModificationTime;
    }

    public String getUrl() {
        return url;
    }

    public void setScalingFactor(float scalingFactor) {
        this.scalingFactor = scalingFactor;
    }

    public float getScalingFactor(){
        return this.scalingFactor;
    }

    public boolean isImageMapAvailableOnDisk(){
        return this.isImageMapAvailableOnDisk;
    }

    public void reset(){
        // Clears in place: a map passed to addImageMapData is held by reference, so the caller's
        // map is emptied too.
        imageMapData.clear();
    }

    @VisibleForTesting
    void setBitmapRegionDecoder(BitmapRegionDecoder bitmapRegionDecoder){
        this.bitmapRegionDecoder = bitmapRegionDecoder;
    }

    @VisibleForTesting
    void setSliceHeights(HashMap<Integer, Integer> sliceHeights) {
        this.sliceHeights = sliceHeights;
    }

    public int getDeviceViewWidth(){
        return deviceViewWidth;
    }

    public void setDeviceViewWidth(int width){
        this.deviceViewWidth = width;
    }

    public int getDeviceViewHeight(){
        return deviceViewHeight;
    }

    public void setDeviceViewHeight(int height){
        this.deviceViewHeight = height;
    }

    public void setScreenshotScaleFactor(float screenshotScaleFactor){
        this.screenshotScaleFactor = screenshotScaleFactor;
    }

    public float getScreenshotScaleFactor(){
        return this.screenshotScaleFactor;
    }

    public float getDeviceScaleFactor() {
        return deviceScaleFactor;
    }

    public void setDeviceScaleFactor(float deviceScaleFactor) {
        this.deviceScaleFactor = deviceScaleFactor;
    }

    public float getMinPageScaleFactor() {
        return minPageScaleFactor;
    }

    public void setMinPageScaleFactor(float pageMinScaleFactor) {
        this.minPageScaleFactor = pageMinScaleFactor;
    }

    public void setEventManager(EventManager eventManager) {
        this.eventManager = eventManager;
    }
}
