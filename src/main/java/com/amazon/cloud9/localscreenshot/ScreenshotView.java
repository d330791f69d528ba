package com.amazon.cloud9.localscreenshot;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.amazon.cloud9.R;
import com.amazon.cloud9.concurrency.SystemClock;
import com.amazon.cloud9.event.EventManager;
import com.google.common.annotations.VisibleForTesting;

import java.util.Map;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ScreenshotView extends ImageView {
  static final Logger LOGGER = LoggerFactory.getLogger(ScreenshotView.class);
  /**
   * Used as the scroll-up prefetch threshold, which is 5/6 of the stitched height. Example: with a
   * height of 6000, a slice above is fetched once y <= 5000.
   */
  public static final float SLICE_LOWER_BOUND_RATIO_FOR_PREFETCH = 0.8333333F;
  /**
   * Used as the scroll-down prefetch threshold, which is 1/6 of the stitched height. Example: with
   * a height of 6000, a slice below is fetched once y + viewHeight >= 1000.
   */
  public static final float SLICE_UPPER_BOUND_RATIO_FOR_PREFETCH = 0.16666667F;
  // Number of slices stitched together into the displayed bitmap.
  private static final int MAX_NUM_SLICES = 6;
  /**
   * RGB_565 uses 2 bytes per pixel with no alpha. Example: 1080 x 6000 takes 12,960,000 bytes.
   */
  private static final Bitmap.Config BITMAP_FORMAT = Bitmap.Config.RGB_565;

  /**
   * Touch modes of the view.
   */
  public static enum State {
    NONE, DRAG, ZOOM, FLING, ANIMATE_ZOOM
  }

  /**
   * About one frame at 60 fps, used only before API 16.
   */
  private static final long ANIMATION_DELAY = 16;

  private static final float SUPER_MIN_SCALE_MULTIPLIER = 1f;
  private static final float SUPER_MAX_SCALE_MULTIPLIER = 1.25f;

  // true when screenshot is displayed, otherwise, false
  private boolean isScreenshotDisplayed;
  // true for the first touch on a contextual flag, otherwise, false
  private boolean firstTouch;

  private long screenshotFirstDisplayTimeNanos;

  private @CheckForNull Bitmap cachedSlice;
  /**
   * Scratch buffer overwritten by every matrix read, so its values do not persist between calls.
   */
  float[] floatMatrix;

  private State state;
  private float minScale;
  private float maxScale;
  /**
   * Multiplier on the fit scale from fitImageToView, where 1 means fitted. The matrix scale is the
   * fit scale times this value.
   */
  private float normalizedScale;

  private int stitchedImageTop;
  private int stitchedImageHeight;
  /**
   * In this class it is only ever 0.
   */
  private int stitchedImageLeft;  // offset of the stitched image used when locating navigation links while slicing

  /**
   * topSliceId and bottomSliceId form an inclusive range of slice ids in the stitched bitmap.
   */
  private int topSliceId;
  private int bottomSliceId;

  private LocalScreenshot screenshot;

  private GestureDetector mGestureDetector;
  private @CheckForNull ScaleGestureDetector mScaleDetector;

  /**
   * -1 means nothing is cached. Otherwise it equals the stitched top or bottom edge the slice was
   * fetched for.
   */
  private int cachedSliceTop = -1;

  // State which specify if the cached slice is at the top of the main bitmap.
  private boolean isUpperCachedSlice;

  private @CheckForNull GestureDetector.OnDoubleTapListener doubleTapListener = null;

  // viewWidth and ViewHeight are persistent member variables because
  // getWidth() and getHeight() return 0 depending on when they are called.
  // *Image variables are not persistent because sized can change due to image changing
  private int viewWidth;
  private int viewHeight;
  private float matchViewWidth;
  private float matchViewHeight;

  // we save the image matrix in order to see how the user has navigated
  Matrix matrix;

  //we use this field in order to correctly draw the rectangle of the link
  private boolean isActionDown = false;

  private EventManager eventManager;
  private @CheckForNull FlingGesture fling;

  // this rectangle represents region of a the selected link that the user clicked
  // this is drawn when the user clicks on a link in order to give visual feedback
  private Rect imageMapLinkRect;


  /**
   * Constructor for the view.
   *
   * @param context
   *          application context.
   */
  public ScreenshotView(final Context context) {
    super(context);
    sharedConstructing(context);
  }

  /**
   * Constructor for ImageView with arguments for activity may be instantiated from XML.
   *
   * @param context
   *          application context.
   * @param attrs
   *          view parameters from XML file.
   */
  public ScreenshotView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    sharedConstructing(context);
  }

  /**
   * Constructor for ImageView with arguments from XML and a default style.
   *
   * @param context
   *          application context.
   * @param attrs
   *          view parameters from XML file.
   * @param defStyle
   *          default style.
   */
  public ScreenshotView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    sharedConstructing(context);
  }

  /**
   * Performs shared construction across all constructors: sets up the gesture detectors, the
   * image matrix and the scale limits. Can only be used by constructors.
   *
   * @param context
   *          application context.
   */
  private void sharedConstructing(final Context context) {
    super.setClickable(true);
    setmScaleDetector(new ScaleGestureDetector(context, new ScaleListener(this)));
    setmGestureDetector(new GestureDetector(context, new GestureListener(this)));
    matrix = new Matrix();
    floatMatrix = new float[9];

    normalizedScale = 1.0f;
    minScale = SUPER_MIN_SCALE_MULTIPLIER;
    maxScale = 3.0f;
    // MATRIX scale type makes the image matrix control all drawing, so every pan and zoom goes
    // through matrix.
    this.setImageMatrix(matrix);
    this.setScaleType(ScaleType.MATRIX);

    setState(State.NONE);
    setOnTouchListener(new ScreenshotViewListener(this));
  }

  /**
   * Initializes the testing values for the configurable member variables of the ScreenShotView.
   * This method is called by testing classes in the testing module.
   *
   * @param top
   *          sets the value of stitchedImageTop.
   * @param width
   *          sets the value of this view's device width.
   * @param height
   *          sets the value of this view's device height.
   * @param topSliceId
   *          set the index of the first slice in the screenshot.
   * @param bottomSliceId
   *          set the index of the last slice in the screenshot.
   */
  @VisibleForTesting
  public void initializeTestValues(final int top, final int width,
      final int height, final int topSliceId, final int bottomSliceId) {
    viewHeight = height;
    viewWidth = width;
    stitchedImageTop = top;
    this.topSliceId = topSliceId;
    this.bottomSliceId = bottomSliceId;
    // The test bitmap is 1.5 times the view height so it is taller than the view.
    stitchedImageHeight = (int) (height * 1.5);

    setImageBitmap(Bitmap.createBitmap(width, stitchedImageHeight, BITMAP_FORMAT), 0, 0);
  }


  @Override
  public void setImageResource(final int resId) {
    super.setImageResource(resId);
    // Each image setter refits so the match sizes follow the new drawable.
    fitImageToView(0, 0);
  }

  @Override
  public void setImageBitmap(final Bitmap bm) {
    setImageBitmap(bm, 0, 0);
  }

  /**
   * Set the bitmap displayed in the ScreenshotView to the inputed bitmap (bm).
   *
   * @param bm
   *          bitmap to be displayed in the ScreenshotView
   * @param paddingLeft
   * @param paddingTop
   *          Translation applied to the bitmap.
   */
  public void setImageBitmap(final Bitmap bm, final int paddingLeft, final int paddingTop) {
    super.setImageBitmap(bm);
    fitImageToView(paddingLeft, paddingTop);

  }

  @Override
  public void setImageDrawable(final Drawable d) {
    super.setImageDrawable(d);
    fitImageToView(0, 0);
  }

  @Override
  public void setImageURI(final Uri uri) {
    super.setImageURI(uri);
    fitImageToView(0, 0);
  }

  /**
   * Gets the zoom factor of the current bitmap in the screenshot view.
   * @return - The zoom factor (float) of the current bitmap in the screenshot view
   */
  public float getCurrentZoom() {
    return normalizedScale;
  }

  /**
   * Takes an X,Y coordinate on the view and converts it into an X,Y coordinate on the bitmap in
   * pixels, where the pixels are measured from the top left corner of the bitmap. The result is
   * clipped to the bitmap bounds.
   *
   * @param x
   *          - x coordinate on the view
   * @param y
   *          - y coordinate on the view
   * @return PointF containing the converted x and y coordinates given in pixels, relative to the
   *         top left corner of the bitmap.
   */
  public PointF getDrawablePointFromTouchPoint(final float x,
      final float y) {
      final PointF viewTouchPoint = transformCoordTouchToBitmap(x, y, true);
      return viewTouchPoint;
  }

  /**
   * Takes a PointF with X,Y coordinates on the view and converts it into an X,Y coordinate on the
   * bitmap, where the pixels are measured from the top left corner of the bitmap.
   *
   * @param point
   *          - a point containing x and y coordinates on the view
   * @return PointF containing the converted x and y coordinate points given in pixels, relative to
   *         the top left corner of the bitmap.
   */
  public PointF getDrawablePointFromTouchPoint(final PointF point) {
      final float x = point.x;
      final float y = point.y;
      final PointF viewTouchPoint = transformCoordTouchToBitmap(x, y, true);
      return viewTouchPoint;
  }

  /**
   * Fix position of the bitmap, so that no blank space shows up.
   */
  void fixTrans() {
    matrix.getValues(floatMatrix);
    final float transX = floatMatrix[Matrix.MTRANS_X];
    final float transY = floatMatrix[Matrix.MTRANS_Y];
    final float fixTransX = getFixTrans(transX, viewWidth, getImageWidth());
    final float fixTransY = getFixTrans(transY, viewHeight, getImageHeight());

    if (fixTransX != 0 || fixTransY != 0) {
      matrix.postTranslate(fixTransX, fixTransY);
    }
  }

  /**
   * Sets the ScreenshotView fix the scale of its bitmap so that there is no blank space shown.
   */
  void fixScaleTrans() {
    fixTrans();
    matrix.getValues(floatMatrix);
    // Content narrower or shorter than the view is centred. Example: an image 900 wide in a 1080
    // view gets a translation of 90.
    if (getImageWidth() < viewWidth) {
      floatMatrix[Matrix.MTRANS_X] = (viewWidth - getImageWidth()) / 2;
    }

    if (getImageHeight() < viewHeight) {
      floatMatrix[Matrix.MTRANS_Y] = (viewHeight - getImageHeight()) / 2;
    }
    matrix.setValues(floatMatrix);
  }

  /**
   * Gets the minimum or maximum translation value that the view must be translated.
   *
   * @param trans
   *          current translation value
   * @param viewSize
   *          size of the view
   * @param contentSize
   *          size of the content within the view
   * @return the minimum / maximum translated value to fit the contents within the view
   */
  float getFixTrans(final float trans, final float viewSize, final float contentSize) {
    float minTrans;
    float maxTrans;

    // Content smaller than the view may sit anywhere in [0, viewSize - contentSize]. Content
    // larger than the view must cover it.
    if (contentSize <= viewSize) {
      minTrans = 0;
      maxTrans = viewSize - contentSize;
    } else {
      minTrans = viewSize - contentSize;
      maxTrans = 0;
    }

    // Returns the correction to add to trans, not a new translation. Example: view 1000 and
    // content 3000 allow [-2000, 0], so a trans of -2500 returns 500 and a trans of 100 returns
    // -100.
    if (trans < minTrans) {
      return -trans + minTrans;
    }
    if (trans > maxTrans) {
      return -trans + maxTrans;
    }
    return 0;
  }

  /**
   * Gets the minimum or maximum translation value that the view must be translated.
   *
   * @param delta
   *          current drag value
   * @param viewSize
   *          size of the view
   * @param contentSize
   *          size of the content within the view
   * @return 0 if content if less than view, otherwise return drag
   */
  float getFixDragTrans(final float delta, final float viewSize, final float contentSize) {
    // Dragging along an axis where the content fits inside the view is ignored.
    if (contentSize <= viewSize) {
      return 0;
    }
    return delta;
  }

  /**
   * Gets the width of the image displayed in the view.
   *
   * @return width of the image on the screen
   */
  float getImageWidth() {
    return matchViewWidth * normalizedScale;
  }

  /**
   * Gets the height of the image displayed in the view.
   *
   * @return height height of the image on the screen
   */
  float getImageHeight() {
    return matchViewHeight * normalizedScale;
  }

  @Override
  protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    final Drawable drawable = getDrawable();
    // This can happen if a new screenshot is called, but onMeasure is called after the previous
    // screenshot has finished.
    if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
      setMeasuredDimension(0, 0);
      return;
    }
    // The measured size comes from the screenshot's device dimensions, and the measure specs are
    // ignored.
    setMeasuredDimension(viewWidth, viewHeight);
  }

  private void fitImageToView() {
    fitImageToView(0, 0);
  }

  private void fitImageToView(final int paddingLeft, final int paddingTop) {
    final Drawable drawable = getDrawable();
    // With no drawable, or a drawable of size zero, the matrix and match sizes are left as they
    // were.
    if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
      return;
    }

    final int drawableWidth = drawable.getIntrinsicWidth();
    final int drawableHeight = drawable.getIntrinsicHeight();

    final float scaleX = (float) viewWidth / drawableWidth;
    final float scaleY = (float) viewHeight / drawableHeight;
    // Taking the larger ratio makes the image fill the view on both axes. Example: a 1080x1920
    // view with a 1080x6000 drawable gives scaleX 1.0, scaleY 0.32 and scale 1.0.
    final float scale = Math.max(scaleX, scaleY);
    final float zoom = getCurrentZoom();

    final float redundantYSpace = viewHeight - (scale * drawableHeight);
    final float redundantXSpace = viewWidth - (scale * drawableWidth);
    // These reduce to scale * drawable size, so 1080 x 6000 in the example above. They are the
    // image size at zoom 1.
    matchViewWidth = viewWidth - redundantXSpace;
    matchViewHeight = viewHeight - redundantYSpace;

    // The current zoom is kept across bitmap changes. The padding is scaled by zoom only, because
    // postTranslate works in view pixels.
    matrix.setScale(scale * zoom, scale * zoom);
    matrix.postTranslate(paddingLeft * zoom, paddingTop * zoom);
    setImageMatrix(matrix);
  }

  void setState(final State state) {
    this.state = state;
  }

  /**
   * Sets the first bitmap in the vertical sliced screenshot. Nothing is set if the stitched
   * slices are shorter than the view.
   *
   * @param left left position of the top element in stack
   * @param top top position of the top element in stack
   * @return true if a bitmap could be set, false otherwise
   */
  public boolean setFirstBitmap(final int left, final int top) {
    boolean bitmapSet = false;

    // topSliceId is the slice containing the viewport top the user navigated away from.
    topSliceId = screenshot.getSliceId(top);
    // The stitched image spans up to MAX_NUM_SLICES slices starting at topSliceId. For example,
    // topSliceId 3 covers slices 3 through 8.
    stitchedImageHeight = screenshot.getSliceHeight(topSliceId, topSliceId + (MAX_NUM_SLICES - 1));
    if (stitchedImageHeight >= viewHeight) {
      stitchedImageLeft = 0;
      // This is the absolute y in the full screenshot of the stitched bitmap's first row, equal to
      // the height of all slices above topSliceId.
      stitchedImageTop = screenshot.getSliceHeight(0, topSliceId - 1);
      final Rect stitchedImageRect = new Rect(stitchedImageLeft, stitchedImageTop,
              stitchedImageLeft + screenshot.getWidth(), stitchedImageTop + stitchedImageHeight);

      // After adding up the slices from above the selected element.
      // The correct offset to draw the element is the original offset (element offset)
      // minus the addition of the previous slices
      final int top2 = top - (stitchedImageTop - stitchedImageLeft);

      // Negative offsets put the navigated-away point at the view's top left corner.
      setImageBitmap(screenshot.getTile(stitchedImageRect), -left, -top2);
      // Rect bottom is exclusive, so the last row is bottom - 1.
      setBottomSliceId(screenshot.getSliceId(stitchedImageRect.bottom - 1));
      bitmapSet = true;
    }

    return bitmapSet;
  }

  /**
   * Gives slices to prefeteched if upperBound or lowerBound is reached and updates the bitmap the
   * bitmap in the view.
   *
   * @param view
   *          contextual flag view
   * @param isScrollingUp
   *          Whether the content is scrolling up or down.
   * @param currentBitmapCoordinate
   *          current coordinate on bitmap
   */
  public void handleSlicing(final ScreenshotView view, final boolean isScrollingUp,
          final PointF currentBitmapCoordinate) {
    // Prefetch runs before the update. Its condition requires cachedSliceTop to differ from the
    // edge being scrolled toward, so it never discards a slice that updateBitmap could stitch in
    // during this same call.
    prefetchSlice(view, currentBitmapCoordinate, isScrollingUp);
    updateBitmap(view, currentBitmapCoordinate, isScrollingUp);
  }

  /**
   * Updates bitmap to be drawn in the screenshot view. This method will redraw the bitmap if
   * the top or bottom edge is reached and the cached slice lies on the scrolling side.
   *
   * @param view
   *          contextual flag view
   * @param currentBitmapCoordinate
   *          current coordinate on bitmap
   * @param isScrollingUp
   *          Whether the content is scrolling up or down.
   */
  private void updateBitmap(final ScreenshotView view, final PointF currentBitmapCoordinate, final boolean isScrollingUp) {
    // Stitching only happens when the cached slice sits on the side being scrolled toward and the
    // view has reached that edge of the bitmap. Both edge checks also compare cachedSliceTop, so a
    // slice cached on the other side is ignored.
    if (isUpperCachedSlice() != isScrollingUp || !hasReachedBitmapVerticalEdge(currentBitmapCoordinate)) {
      return;
    }
    final Bitmap bitmap = getDisplayedBitmap(view);
    if (bitmap == null) {
      return;
    }

    final int bitmapTop = 0;
    final int combinedTop = 0;
    int sliceId;

    final int left = (int) (-1 * currentBitmapCoordinate.x);
    final int sliceHeight;
    Rect workBitmapRect = null;
    Rect combinedBitmapRect = null;

    if (isScrollingUp) {
      // Contextual flag was scrolled up.
      sliceHeight = bitmap.getHeight() - screenshot.getSliceHeight(bottomSliceId);
      int nextSliceId = (topSliceId - 1);
      int newBottomSliceId = (bottomSliceId - 1);

      setBottomSliceId(newBottomSliceId);
      setTopSliceId(nextSliceId);

      workBitmapRect = new Rect(0, 0, viewWidth, sliceHeight);
      if (cachedSlice == null) {
        return;
      }
      combinedBitmapRect = new Rect(0, cachedSlice.getHeight(), viewWidth, cachedSlice.getHeight()+ sliceHeight);
      // The cached slice is prepended above the kept region, so moving the image up by its height
      // keeps the same content under the view.
      final int top = -cachedSlice.getHeight();

      // The stitched image now starts one slice higher in the full screenshot.
      stitchedImageTop -= cachedSlice.getHeight();

      // index of the upper slice
      sliceId = nextSliceId;

      // index of the bottom slice
      nextSliceId = newBottomSliceId;
      drawUpdatedBitmap(bitmap, sliceId, nextSliceId, workBitmapRect, combinedBitmapRect, combinedTop, left, top);
      return;
    }
    // Contextual flag was scrolled down.
    // get height of the slice that has to be deleted
    final int deletedHeight = screenshot.getSliceHeight(topSliceId);

    // newHeight is the height of the visible part of the bitmap
    final int newHeight = bitmap.getHeight() - deletedHeight;

    // increase the sliceId's
    setBottomSliceId(bottomSliceId + 1);
    setTopSliceId(topSliceId + 1);
    // the remaining part of the displayed bitmap goes on top,
    // the cached slice is drawn below it
    sliceHeight = newHeight;
    // Shifts the view so the same content stays on screen after the top slice is removed. Example:
    // y 4080 and deleted slice 1000 give an offset of -3080.
    final int offset = (int) -(currentBitmapCoordinate.y - deletedHeight);
    workBitmapRect = new Rect(0, deletedHeight, viewWidth, bitmap.getHeight());
    combinedBitmapRect = new Rect(0, bitmapTop, viewWidth, sliceHeight);
    if (cachedSlice == null) {
      return;
    }
    final int top = offset;
    // The stitched image now starts one slice lower in the full screenshot.
    stitchedImageTop += deletedHeight;

    // index of the upper slice
    sliceId = topSliceId;
    // index of the bottom slice
    final int nextSliceId = bottomSliceId;

    drawUpdatedBitmap(bitmap, sliceId, nextSliceId, workBitmapRect, combinedBitmapRect, sliceHeight, left, top);
  }

  /**
   * @param view contextual flag view
   * @return current bitmap displayed in the view
   */
  @CheckForNull
  private Bitmap getDisplayedBitmap(final ScreenshotView view) {
    // The drawable must be a BitmapDrawable. Any other drawable type makes this cast throw.
    final Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
    return bitmap;
  }

  /**
   * @param currentBitmapCoordinate
   * @return true if the top or bottom edge of the bitmap has been reached
   */
  private boolean hasReachedBitmapVerticalEdge(final PointF currentBitmapCoordinate) {
    boolean reachedVerticalEdge = hasReachedBitmapTopEdge(currentBitmapCoordinate)
            || hasReachedBitmapBottomEdge(currentBitmapCoordinate);
    return reachedVerticalEdge;
  }

  /**
   * Return true if the top edge of the bitmap has been reached.
   *
   * @param currentBitmapCoordinate
   * @return true if the top edge of the bitmap has been reached,
   *         otherwise false
   */
  private boolean hasReachedBitmapTopEdge(final PointF currentBitmapCoordinate) {
     // Requires y to be exactly 0 and the cached slice to start at the stitched image top, which
     // is the value passed when prefetching upward.
     return currentBitmapCoordinate.y == 0 && cachedSliceTop == stitchedImageTop;
  }

  /**
   * Return true if the bottom edge of the bitmap has been reached.
   *
   * @param currentBitmapCoordinate
   * @return true if the bottom edge of the bitmap has been reached,
   *         otherwise false
   */
  private boolean hasReachedBitmapBottomEdge(final PointF currentBitmapCoordinate) {
    // Requires the view's bottom to reach the stitched bottom and the cached slice to start
    // exactly at the stitched image's bottom, which is the value passed when prefetching downward.
    return stitchedImageHeight <= (int) currentBitmapCoordinate.y + viewHeight &&
            cachedSliceTop == stitchedImageTop + stitchedImageHeight;
  }

  /**
   * This method use a Canvas to create a new bitmap by joining the cached bitmap and
   * the region which is displayed in the screenshot view. It just call drawBitmap twice,
   * one for the cached slice, and the second for the old bitmap region. After creating the
   * final bitmap it sets the bitmap into this view and recycles the cached slice.
   *
   * @param displayedBitmap bitmap displayed in the screenshot view
   * @param topSliceId id of the top slice
   * @param bottomSliceId id of the bottom slice
   * @param workBitmapRect region of the displayed bitmap to keep
   * @param combinedBitmapRect region of the final bitmap the kept part is drawn into
   * @param combinedTop top at which the cached slice is drawn in the final bitmap
   * @param left horizontal offset of the final stitched bitmap
   * @param top vertical offset of the final stitched bitmap
   */
  private void drawUpdatedBitmap(final Bitmap displayedBitmap,  final int topSliceId, final int bottomSliceId,
          final Rect workBitmapRect, final Rect combinedBitmapRect, final int combinedTop, final int left,
          final int top) {
    // The new height covers the slices from topSliceId to bottomSliceId. If it is shorter than the
    // view, the displayed bitmap is left unchanged.
    stitchedImageHeight = screenshot.getSliceHeight(topSliceId, bottomSliceId);
    if (stitchedImageHeight < viewHeight) {
      return;
    }

    final Bitmap combinedBitmap = Bitmap.createBitmap(viewWidth, stitchedImageHeight, BITMAP_FORMAT);
    final Canvas comboImage = new Canvas(combinedBitmap);

    if (cachedSlice == null) {
      return;
    }

    // The cached slice is drawn at combinedTop, which is 0 when scrolling up or below the kept
    // region when scrolling down. The kept region then fills combinedBitmapRect, which has the
    // same size as workBitmapRect, so no scaling occurs.
    comboImage.drawBitmap(cachedSlice, 0f, combinedTop, null);
    comboImage.drawBitmap(displayedBitmap, workBitmapRect, combinedBitmapRect, null);
    // setImageBitmap refits the matrix, keeping the current zoom and applying left and top as the
    // new offset.
    setImageBitmap(combinedBitmap, left, top);
    // The cached slice has been copied into combinedBitmap and is recycled here. Any reference
    // previously obtained through getCachedSlice now points to a recycled bitmap.
    resetCachedSlice();
  }

  /**
   * Recycles the cachedSlice, sets the reference to null and resets the cached slice offset to -1.
   */
  private void resetCachedSlice() {
      if (cachedSlice != null) {
          cachedSlice.recycle();
      }
      cachedSlice = null;
      cachedSliceTop = -1;
  }

  /**
   * Prefetches the next slice up or down depending on the scrolling direction. This method
   * returns early if the prefetch threshold has not been crossed or a slice on that side has
   * already been prefetched.
   *
   * @param view
   *          contextual flag view
   * @param currentBitmapCoordinate
   *          current coordinate on bitmap
   * @param isScrollingUp
   *          Whether the content is scrolling up or down.
   *
   */
  private void prefetchSlice(final ScreenshotView view, final PointF currentBitmapCoordinate, final boolean isScrollingUp) {
    if (!hasCrossedSliceThreshold(currentBitmapCoordinate, isScrollingUp)) {
      return;
    }
    // Any slice cached on the opposite side is dropped first, so at most one slice is held at a
    // time.
    resetCachedSlice();

    // The argument is the absolute top of the slice to fetch: stitchedImageTop for the slice
    // above, or stitchedImageTop + stitchedImageHeight for the slice below. These are the same
    // values the edge and threshold checks compare cachedSliceTop against.
    new SlicePrefetchTask(view, isScrollingUp).execute(isScrollingUp ? stitchedImageTop : stitchedImageTop
            + stitchedImageHeight);
  }

  /**
   * Check if the scrolling has exceeded the SLICE_LOWER_BOUND_RATIO_FOR_PREFETCH/SLICE_UPPER_BOUND_RATIO_FOR_PREFETCH
   * threshold and we haven't already fetched a slice on the side of the threshold.
   * @param currentBitmapCoordinate
   * @param isScrollingUp
   * @return true if the scrolling has exceeded the threshold, otherwise false
   */
  private boolean hasCrossedSliceThreshold(final PointF currentBitmapCoordinate, final boolean isScrollingUp) {
      return isScrollingUp ? hasCrossedSliceThresholdScrollingUp(currentBitmapCoordinate) :
                              hasCrossedSliceThresholdScrollingDown(currentBitmapCoordinate);
  }

  /**
   * Return true if we have crossed the upper edge slice threshold, SLICE_LOWER_BOUND_RATIO_FOR_PREFETCH,
   * and there is no slice prefetched at the upper edge of the slice.
   * @param currentBitmapCoordinate
   * @return true if a slice above should be prefetched
   */
  private boolean hasCrossedSliceThresholdScrollingUp(final PointF currentBitmapCoordinate) {
      return currentBitmapCoordinate.y <= (stitchedImageHeight * SLICE_LOWER_BOUND_RATIO_FOR_PREFETCH)
              && cachedSliceTop != stitchedImageTop;
  }

  /**
   * Return true if we have crossed the lower edge slice threshold, SLICE_UPPER_BOUND_RATIO_FOR_PREFETCH,
   * and there is no slice prefetched at the lower edge of the slice.
   * @param currentBitmapCoordinate
   * @return true if a slice below should be prefetched
   */
  private boolean hasCrossedSliceThresholdScrollingDown(final PointF currentBitmapCoordinate) {
    return currentBitmapCoordinate.y + viewHeight >= stitchedImageHeight * SLICE_UPPER_BOUND_RATIO_FOR_PREFETCH
            && cachedSliceTop != stitchedImageTop + stitchedImageHeight;
  }

  /**
   * Scales image.
   *
   * @param deltaScale
   *          desired scaling value
   * @param focusX
   *          focus x co-ordinate
   * @param focusY
   *          focus y co-ordinate
   * @param stretchImageToSuper
   *          true if stretching beyond super min and max is allowed
   */
  void scaleImage(final float deltaScale, final float focusX, final float focusY,
      final boolean stretchImageToSuper) {
    float lowerScale;
    float upperScale;

    if (stretchImageToSuper) {
      lowerScale = SUPER_MIN_SCALE_MULTIPLIER;
      // When stretching is allowed, the upper limit is 1.25 * 3 = 3.75 with the default maxScale.
      upperScale = SUPER_MAX_SCALE_MULTIPLIER * getMaxScale();

    } else {
      lowerScale = getMinScale();
      upperScale = getMaxScale();
    }

    final float origScale = normalizedScale;
    // Assertions are only checked when they are enabled at runtime. Otherwise a zero scale goes
    // through unchecked.
    assert origScale != 0;
    normalizedScale *= deltaScale;

    // When the scale is clamped, the delta is recomputed so the matrix and normalizedScale stay in
    // step. Example: orig 2.8 with delta 1.2 gives 3.36, which is clamped to 3, so the applied
    // delta is about 1.0714.
    float finalDeltaScale = deltaScale;
    if (normalizedScale > upperScale) {
      normalizedScale = upperScale;
      finalDeltaScale = upperScale / origScale;
    } else if (normalizedScale < lowerScale) {
      normalizedScale = lowerScale;
      finalDeltaScale = lowerScale / origScale;
    }

    matrix.postScale(finalDeltaScale, finalDeltaScale, focusX, focusY);
    // Scaling about the focus point can expose blank space, so the translation is clamped and
    // recentred afterwards.
    fixScaleTrans();
  }

  /**
   * Transforms coordinates from the view coord-system to the bitmap coord-system for the given
   * point.
   *
   * @param x
   *          point x coordinate in view
   * @param y
   *          point y coordinate in view
   * @param clipToBitmap
   *          if true, point will be clipped to bitmap bounds
   * @return point in bitmap coordinates
   */
  PointF transformCoordTouchToBitmap(final float x, final float y, final boolean clipToBitmap) {
    matrix.getValues(floatMatrix);
    final float origW = getDrawable().getIntrinsicWidth();
    final float origH = getDrawable().getIntrinsicHeight();
    final float transX = floatMatrix[Matrix.MTRANS_X];
    final float transY = floatMatrix[Matrix.MTRANS_Y];
    assert getImageWidth() != 0;
    assert getImageHeight() != 0;
    // Example: transY -500, touch y 100, origH 6000 and an image height of 12000 at zoom 2 give
    // bitmap y 300.
    float finalX = ((x - transX) * origW) / getImageWidth();
    float finalY = ((y - transY) * origH) / getImageHeight();

    // Check if there is a precision error due to math operations.
    if (clipToBitmap) {
      // Clipping is to [0, orig] inclusive, so a point can land one pixel past the last column or
      // row.
      finalX = Math.min(Math.max(finalX, 0), origW);
      finalY = Math.min(Math.max(finalY, 0), origH);
    }

    return new PointF(finalX, finalY);
  }

  /**
   * Transforms coordinates from the bitmap coord-system to the view coord-system for the given
   * point.
   *
   * @param bx
   *          point x coordinate in bitmap
   * @param by
   *          point y coordinate in bitmap
   * @return point in view coordinates
   */
  PointF transformCoordBitmapToTouch(final float bx, final float by) {
    matrix.getValues(floatMatrix);
    final float origW = getDrawable().getIntrinsicWidth();
    final float origH = getDrawable().getIntrinsicHeight();
    assert origW != 0;
    assert origH != 0;
    // This is the inverse of transformCoordTouchToBitmap without clipping: the fraction of the
    // bitmap mapped onto the scaled image.
    final float px = bx / origW;
    final float py = by / origH;
    final float finalX = floatMatrix[Matrix.MTRANS_X] + getImageWidth() * px;
    final float finalY = floatMatrix[Matrix.MTRANS_Y] + getImageHeight() * py;
    return new PointF(finalX, finalY);
  }

  /**
   * Resets the screenshot parameters for supporting multiple screenshots.
   */
  public void resetScreenshotParameters() {
    setFirstTouch(true);
    screenshotFirstDisplayTimeNanos = SystemClock.INSTANCE.getCurrentTimeNanos();
    isScreenshotDisplayed = true;
  }

  /**
   * Sets the screenshot showing, saves the LocalScreenshot and sets the view to the saved
   * user position.
   *
   * @param screenshot
   *          - LocalScreenshot to be set to the view
   */
  public void setScreenshot(final LocalScreenshot screenshot) {

    // The previous screenshot's position must be saved before this.screenshot is replaced below,
    // because saveUserPosition reads the field.
    if (isScreenshotDisplayed) {
      saveUserPosition();
    }

    // Initialize service to decode bitmap slices
    screenshot.initializeBitmapRegionDecoder();

    final int top = screenshot.getNavigatedAwayViewport().top;
    final int left = screenshot.getNavigatedAwayViewport().left;

    // Zoom is reset before any bitmap is set, because fitImageToView multiplies the fit scale by
    // the current zoom.
    normalizedScale = 1.0f;
    this.screenshot = screenshot;
    // The view size must be known before slicing, since setFirstBitmap compares the stitched
    // height with viewHeight and fitImageToView scales to these sizes.
    viewWidth = screenshot.getDeviceViewWidth();
    viewHeight = screenshot.getDeviceViewHeight();

    boolean screenshotDisplayed;
    if (screenshot.isSliceOn()) {
      screenshotDisplayed = setFirstBitmap(left, top);
    } else {
      screenshotDisplayed = setAvailableSlice(screenshot);
    }

    if (screenshotDisplayed) {
      screenshot.recordScreenshotDisplayed();
    } else {
      screenshot.recordScreenshotNotDisplayed();
    }

    // This runs whether or not a bitmap was set, so isScreenshotDisplayed becomes true and the
    // first-display timer starts in both cases.
    resetScreenshotParameters();
  }

  /**
   * Displays the whole screenshot if it intersects the view-port the user navigated away from.
   *
   * @param screenshot
   *          - LocalScreenshot to be set to the view
   * @return true if the screenshot was displayed
   */
  private boolean setAvailableSlice(final LocalScreenshot screenshot) {
    boolean screenshotDisplayed = false;
    stitchedImageTop = 0;
    // Shows the whole screenshot at offset 0,0 rather than at the navigated-away position.
    final Rect screenshotDimensions = screenshot.getScreenshotDimensions();
    final Rect userNavigatedAwayViewPort = screenshot.getNavigatedAwayViewport();
    if (Rect.intersects(screenshotDimensions, userNavigatedAwayViewPort)) {
      // The tile is the whole image, from the screenshot's own top left corner.
      setImageBitmap(screenshot.getTile(new Rect(0, 0, screenshotDimensions.width(),
              screenshotDimensions.height())), 0, 0);
      screenshotDisplayed = true;
    } else {
      LOGGER.warn("SNAPB: can't display screenshot since it does not intersect with the "
              + "viewport when the user navigated away");
    }
    return screenshotDisplayed;
  }

  /**
   * Saves the user's current view position and zoom level into their respective variables in
   * the LocalScreenshot object.
  */
  void saveUserPosition() {
    if(screenshot != null){
      final int x =  (int) getCurrentCoordinate().x;
      // Adding stitchedImageTop converts from stitched-bitmap y to full-screenshot y.
      final int y =  (int) getCurrentCoordinate().y + stitchedImageTop;
      final float zoomLevel = getCurrentZoom();
      assert zoomLevel > 0;
      // The visible area in bitmap pixels is the view size divided by zoom. Example: 1080 / 2
      // gives 540 wide.
      final Rect currentRect = new Rect(x, y,
          (int) (viewWidth / zoomLevel) + x,
          (int) (viewHeight / zoomLevel) + y);
      screenshot.updateUserPosition(currentRect, zoomLevel);
    }
  }

  public void setEventManager(final EventManager eventManager) {
      this.eventManager = eventManager;
  }

  /**
   * Sets the ImageView in the viewer to a null bitmap and, if the screenshot is displayed,
   * resets it and records where it was hidden.
   */
  @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_NONNULL_PARAM_VIOLATION")
  public void hideScreenshot() {
    // A null bitmap leaves the matrix unchanged because fitImageToView returns early, so the
    // position recorded below still reflects what was shown.
    setImageBitmap(null, 0, 0);
    if (screenshot != null && isScreenshotDisplayed) {
      screenshot.reset();
      final PointF currentCoordinate = getCurrentCoordinate();
      screenshot.recordScreenshotHidden((int) (currentCoordinate.x),
              (int) (currentCoordinate.y + stitchedImageTop),
              getCurrentZoom());
    }
    isScreenshotDisplayed = false;
  }

  /**
   * Gets the current LocalScreenshot position relative to the original bitmap.
   *
   * @return - Matrix which has been updated relative to the original bitmap
   */
  public Matrix getScreenshotMatrix() {
    // A copy is taken so the view's own matrix is not shifted.
    final Matrix matrixWithOffset = new Matrix(matrix);

    if (screenshot != null && screenshot.isSliceOn()) {
      // Moves by the stitched offset scaled by zoom, so the matrix maps full-screenshot
      // coordinates instead of stitched-bitmap coordinates.
      matrixWithOffset.postTranslate(stitchedImageLeft * -1 * getCurrentZoom(), stitchedImageTop * -1
              * getCurrentZoom());
    }

    return matrixWithOffset;
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  void compatPostOnAnimation(final Runnable runnable) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          // postOnAnimation only exists from API 16. Older versions wait one frame of about 16 ms
          // instead.
          postOnAnimation(runnable);
      } else {
          postDelayed(runnable, ANIMATION_DELAY);
      }
  }

  @Override
  public void onDraw(final Canvas canvas) {
    super.onDraw(canvas);

    //draw rectangle when the user touches the screen
    if(imageMapLinkRect != null && isActionDown){
      canvas.save();
      highlightSelectedLink(canvas);
    }
  }

  /**
   * Highlight links when the user clicks on them. This will display a rectangle with the link
   * on the screen as the user is pressing down on the link.
   *
   * @param canvas
   *          canvas which is used to display the link
   */
  private void highlightSelectedLink(final Canvas canvas) {
    //paint used to color the rectangle where the user selected
    final Paint paint = new Paint();
    final int linkColor = getResources().getColor(R.color.link_highlight);
    paint.setColor(linkColor);
    paint.setStyle(Paint.Style.FILL);
    paint.setStrokeWidth(1);

    final float zoom = getCurrentZoom();

    //we save the current image transposition
    //this helps with the offset in the image
    final float[] values = new float[9];
    matrix.getValues(values);
    // Indices 2 and 5 are Matrix.MTRANS_X and Matrix.MTRANS_Y.
    final float globalX = values[2];
    final float globalY = values[5];

    //all the numbers are in the original image coordinates
    //we use the zoom in order to get match that with the new coordinates
    if (imageMapLinkRect != null) {
        // after each of the following addition we need also to consider the offset of the
        // current selected slice against the original image (this only occurs if slicing is on).
        final int left = ((int) ((imageMapLinkRect.left - stitchedImageLeft) * zoom)) + (int) globalX;
        // Link rects are in full-screenshot coordinates. Subtract the stitched offset, scale by
        // zoom, then add the translation. Example: top 2600, stitchedImageTop 2000, zoom 2 and
        // transY -800 give 400.
        final int top = ((int) ((imageMapLinkRect.top - stitchedImageTop) * zoom)) + (int) globalY;
        final int right = ((int) ((imageMapLinkRect.right - stitchedImageLeft) * zoom)) + (int) globalX;
        final int bottom = ((int) ((imageMapLinkRect.bottom - stitchedImageTop) * zoom)) + (int) globalY;

        final Rect rect = new Rect(left, top, right, bottom);
        canvas.drawRect(rect, paint);
    }

  }

  /**
   * Invalidates the view to redraw any visual changes to the view.
   */
  void invalidateView() {
      invalidate();
  }

  /**
   * Gets the rectangle of the navigation link at the touched point in the Screenshot View.
   *
   * @param event
   *          MotionEvent captured from motionevents generated by the user's touch screen
   *          interaction with the ScreenshotView
   * @return rect of the selected link or null if there is none or no screenshot is set
   */
  @CheckForNull
  Rect getSelectedLinkRectangle(final MotionEvent event) {
    Rect linkRect = null;
    if (screenshot != null) {
      // Not clipped, so a touch outside the bitmap stays outside instead of snapping to a link at
      // the edge.
      final PointF transformedCoordinates = transformCoordTouchToBitmap(event.getX(),
              event.getY(), false);
      // transformedCoordinates contains coordinates on the current bitmap
      // selected. We need the add the offset of the current slice in order to get
      // the actual corresponding coordinates on the original bitmap.
      transformedCoordinates.y += stitchedImageTop;

      final int x = (int) transformedCoordinates.x;
      final int y = (int) transformedCoordinates.y;
      final Map.Entry<Rect, String> element = screenshot.getNavEntry(x, y);
      if (element != null) {
        linkRect = element.getKey();
      }
    }
    return linkRect;
  }

  /**
   * Returns a PointF that contains the bitmap position shown at the top left corner of the view.
   *
   * @return The x and y coordinates on the current bitmap.
   */
  PointF getCurrentCoordinate() {
      final PointF current = new PointF();
      final float[] values = new float[9];
      matrix.getValues(values);
      final float scale = getCurrentZoom();
      assert scale != 0;

      // Example: transX -540 at zoom 2 gives x 270.
      current.x = -values[2] / scale;
      current.y = -values[5] / scale;

      return current;
  }


  /**
   * Gets the absolute position that the current ScreenshotView slice is within the full screenshot
   * bitmap.
   *
   * @return The Top of the stitched image.
   */
  public int getStitchedImageTop() {
      return stitchedImageTop;
  }

  /**
   * Gets the next slice that will be used to be merged into the currently displayed bitmap up or
   * down depending on how content is being scrolled between the cached slice and the current
   * displayed bitmap.
   *
   * @return Bitmap that is the next slice up or down the current slice.
   */
  @CheckForNull
  public Bitmap getCachedSlice() {
      return cachedSlice;
  }

  /**
   * @return the mScaleDetector
   */
  public ScaleGestureDetector getmScaleDetector() {
      return mScaleDetector;
  }

  /**
   * @param mScaleDetector
   *          the mScaleDetector to set
   */
  public void setmScaleDetector(final ScaleGestureDetector mScaleDetector) {
      this.mScaleDetector = mScaleDetector;
  }

  /**
   * @return the mGestureDetector
   */
  public GestureDetector getmGestureDetector() {
      return mGestureDetector;
  }

  /**
   * @param mGestureDetector
   *          the mGestureDetector to set
   */
  public void setmGestureDetector(final GestureDetector mGestureDetector) {
      this.mGestureDetector = mGestureDetector;
  }

  /**
   * Return the flag representing if the screenshot has been displayed or not.
   * @return whether the screenshot has been displayed
   */
  public boolean isScreenshotDisplayed() {
      return isScreenshotDisplayed;
  }

  /**
   * Returns the flag representing if the first touch is still pending since the screenshot was
   * displayed.
   * @return whether the first touch is still pending
   */
  public boolean isFirstTouch() {
      return firstTouch;
  }

  /**
   * @param firstTouch whether the first touch is still pending since the screenshot was displayed
   */
  public void setFirstTouch(final boolean firstTouch) {
      this.firstTouch = firstTouch;
  }

  /**
   * Returns the time in nanoseconds when the screenshot was first displayed.
   *
   * @return the time in nanoseconds when the screenshot was first displayed.
   */
  public long getScreenshotFirstDisplayTimeNanos() {
      return screenshotFirstDisplayTimeNanos;
  }

  public void recordFirstTouch() {
    // The time is measured from resetScreenshotParameters, and this requires screenshot to be set.
    final long timeToFirstInteraction = SystemClock.INSTANCE.getCurrentTimeNanos() - getScreenshotFirstDisplayTimeNanos();
    screenshot.recordTimeToFirstInteraction(timeToFirstInteraction);
    setFirstTouch(false);
  }

  /**
   * Returns the local screenshot object.
   *
   * @return the local screenshot object.
   */
  public LocalScreenshot getScreenshot() {
      return screenshot;
  }

  /**
   * Returns the state of the given image.
   *
   * @return the state of the given image.
   */
  public State getState() {
      return state;
  }

  /**
   * Returns the view width.
   *
   * @return the view width.
   */
  public int getViewWidth() {
      return viewWidth;
  }

  /**
   * Returns the view height.
   *
   * @return the view height.
   */
  public int getViewHeight() {
      return viewHeight;
  }

  /**
   * The absolute top that the cached slice starts within in the full screenshot bitmap. By default,
   * this value is set to -1 indicating that no slice is currently cached.
   *
   * @return the cachedSliceTop
   */
  public int getCachedSliceTop() {
      return cachedSliceTop;
  }

  /**
   * Sets the cached slice top.
   * <p>
   * The absolute top that the cached slice starts within in the full screenshot bitmap. By default,
   * this value is set to -1 indicating that no slice is currently cached.
   * </p>
   *
   * @param cachedSliceTop
   *          the cachedSliceTop because setting this value to anything but -1 indicates that there
   *          is a cached slice ready to use.
   */
  public void setCachedSliceTop(final int cachedSliceTop) {
      // Any value other than -1 marks a cached slice as ready and must equal the edge it was
      // fetched for.
      this.cachedSliceTop = cachedSliceTop;
  }

  /**
   * Returns the id of the bottom slice in the current screenshot.
   * @return the id of the bottom slice in the current screenshot.
   */
  public int getBottomSliceId() {
      return bottomSliceId;
  }

  /**
   * Sets the id of the bottom slice in the current screenshot.
   *
   * @param bottomSliceId
   *          - the id of the bottom slice in the current screenshot.
   */
  public void setBottomSliceId(final int bottomSliceId) {
      this.bottomSliceId = bottomSliceId;
  }

  /**
   * Gets the id of the top slice currently in the view.
   * @return the id of the top slice currently in the view.
   */
  public int getTopSliceId() {
      return topSliceId;
  }

  /**
   * Sets the id of the top slice currently in the view. This method should only be called with
   * SliceId's that have already been verified that they exist.
   *
   * @param topSliceId
   *          - the id of the top slice currently in the view
   */
  public void setTopSliceId(final int topSliceId) {
      this.topSliceId = topSliceId;
  }

  /**
   * Sets the cached slice.
   *
   * @param cachedSlice
   *          - the Bitmap cachedSlice
   */
  public void setCachedSlice(final Bitmap cachedSlice) {
      this.cachedSlice = cachedSlice;
  }

  /**
   * Return the flag representing if the slice in the cache is the upper slice or not.
   * @return the flag representing if the slice in the cache is the upper slice
   */
  public boolean isUpperCachedSlice() {
    return isUpperCachedSlice;
  }

  /**
   * Sets the flag which determines if the cached slice is before the current slice.
   * @param isUpperCachedSlice - the flag which determines if the cached slice is before the current slice.
   */
  public void setUpperCachedSlice(final boolean isUpperCachedSlice) {
      this.isUpperCachedSlice = isUpperCachedSlice;
  }

  /**
   * Returns the double tap listener attached to this ScreenshotView.
   *
   * @return doubleTapListener - the OnDoubleTapListener callback receives to the given
   *         DoubleTapEvent.
   */
  public GestureDetector.OnDoubleTapListener getDoubleTapListener() {
      return doubleTapListener;
  }

  /**
   * Returns the minimum scaling value permitted by the ScreenshotView.
   *
   * @return minimum scaling value permitted by the ScreenshotView
   */
  public float getMinScale() {
      return minScale;
  }

  /**
   * @return the maxScale
   */
  public float getMaxScale() {
    return maxScale;
  }

  /**
   * Gets the event manager set on this view.
   * @return the event manager
   */
  public EventManager getEventManager() {
      return eventManager;
  }

  /**
   * Returns the normalizedScale of the current ScreenshotView.
   *
   * @return normalizedScale of the current ScreenshotView
   */
  public float getNormalizedScale() {
      return normalizedScale;
  }

  /**
   * Either sets whether the user is or isn't pressing the link down.
   *
   * @param val
   *          value to set {@link ScreenshotView#isActionDown} to.
   */
  public void setActionDown(final boolean val) {
      isActionDown = val;
  }

  /**
   * Returns the value for flinging.
   *
   * @return fling that is an instance of the FlingGesture
   */
  public FlingGesture getFling() {
      return fling;
  }

  /**
   * Force pass in rectangle with values already scaled to the original image coordinates.
   *
   * @param rect
   *          rectangle with values transformed to the original screenshot coordinates.
   */
  public void setImageMapLinkRect(final Rect rect) {
      imageMapLinkRect = rect;
  }

  /**
   * Sets fling value.
   *
   * @param value
   *          fling value to set
   */
  public void setFling(final FlingGesture value) {
      fling = value;
  }
}
