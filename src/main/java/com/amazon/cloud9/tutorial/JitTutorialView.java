package com.amazon.cloud9.tutorial;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.android.view.AmazonScreenModes;
import com.amazon.cloud9.R;
import com.amazon.cloud9.animation.Animations;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;

/**
 * A JitTutorialView displays a sequence of {@link JitTutorialStep}s, providing
 * visual and textual cues to guide the user through a series of actions.
 */
public class JitTutorialView extends FrameLayout
        implements JitTutorialStepProgressEvent.Listener {

    /**
     * The alpha of the tutorial overlay outside the tutorial target area.
     */
    private static final int TUTORIAL_OVERLAY_ALPHA = 200;
    private static final int TUTORIAL_FADE_DURATION = 200;
    private static final float TUTORIAL_FADED_ALPHA = 0.0f;
    private static final float TUTORIAL_SHOWING_ALPHA = 1.0f;

    /**
     * Animation duration of repeated highlight.
     */
    private static final int TUTORIAL_HIGHLIGHT_DURATION = 1200;

    private TextView titleView;
    private TextView descriptionView;
    private TextView skipButton;

    private Paint erasePaint;
    private Paint targetRectHighlightPaint;
    private Paint strokePaint;
    private Bitmap drawBitmap;
    private Canvas drawCanvas;
    private LinearLayout textLayout;
    private final float targetRectCornerRadius;
    private final Drawable background;
    private ObjectAnimator dashAnimator;
    private View accessibleTargetView;

    private boolean redrawOverlay = false;
    private List<JitTutorialStep> steps = new ArrayList<JitTutorialStep>();
    private int currentStepIndex = -1;
    @CheckForNull
    private JitTutorial.TutorialCompleteListener tutorialCompleteListener;

    @SuppressWarnings("unused")
    public JitTutorialView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initializePaints();
        initializeAccessibilityDelegate();
        // Read once at construction, so the corner radius does not follow later configuration
        // changes.
        targetRectCornerRadius = getResources().getDimension(R.dimen.tutorial_target_rect_corner_radius);
        background = new ColorDrawable(Color.BLACK);
        // 200 of 255 leaves the black overlay about 78% opaque outside the target area.
        background.setAlpha(TUTORIAL_OVERLAY_ALPHA);
    }

    private void initializePaints() {
        erasePaint = new Paint();
        // Porter-Duff MULTIPLY keeps source alpha times destination alpha, so drawing with alpha 0
        // turns every covered pixel fully transparent and cuts the target hole out of the overlay.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        erasePaint.setColor(getResources().getColor(R.color.tutorial_overlay_color));
        // Must follow setColor, because setColor replaces the alpha with the color's own alpha.
        erasePaint.setAlpha(0);

        strokePaint = new Paint();
        strokePaint.setColor(getResources().getColor(R.color.tutorial_stroke_color));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(getResources().getDimension(R.dimen.tutorial_dash_stroke_width));
        // Dash lengths come from integer resources, on then off; phase 0 starts the pattern with a
        // dash.
        float[] intervals = new float[]{
                (float) getResources().getInteger(R.integer.tutorial_dash_interval_on),
                (float) getResources().getInteger(R.integer.tutorial_dash_interval_off)
        };
        float phase = 0;

        strokePaint.setPathEffect(new DashPathEffect(intervals, phase));

        targetRectHighlightPaint = new Paint();
        targetRectHighlightPaint.setAlpha(0);
        targetRectHighlightPaint
                .setColor(getResources().getColor(R.color.tutorial_highlight_color));

        // Pulses the highlight alpha 0 to 100 and back; repeat count 1 plays it twice, so one
        // pulse run is 200 ms delay plus 2 x 1200 ms.
        dashAnimator = ObjectAnimator.ofInt(targetRectHighlightPaint, "alpha", 0, 100, 0);
        dashAnimator.setRepeatCount(1);
        dashAnimator.setDuration(TUTORIAL_HIGHLIGHT_DURATION);
        dashAnimator.setStartDelay(200);
        dashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // After exit the index is past the last step and getCurrentStep would throw, so
                // late updates must not touch the target rect.
                if (!isTutorialComplete()) {
                    // Only the target area changes during the pulse, so only it is invalidated.
                    invalidate(getCurrentTargetRect(true));
                }
            }
        });
    }

    private void initializeAccessibilityDelegate() {
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host,
                                                          AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // The step number is one-based: index 0 of 4 steps reads as step 1 of 4.
                info.setContentDescription(getResources().getString(R.string.tutorial_accessibility_event_steps_text,
                        currentStepIndex + 1, steps.size(), titleView.getText(),
                        descriptionView.getText()));
            }

            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
                if (isTutorialComplete()) {
                    // exitTutorial moves the index past the end before announcing, so this
                    // completion text is present in that announcement.
                    event.getText().add(getResources().getString(R.string.tutorial_complete));
                }
            }
        });
    }

    /**
     * Adds the specified list of tutorial steps to the current list.
     *
     * @param tutorialSteps the tutorial steps to be added in the show.
     */
    public void addSteps(List<JitTutorialStep> tutorialSteps) {
        steps.addAll(tutorialSteps);
    }

    /**
     * Adds a listener to be called when the tutorial is complete.
     *
     * @param listener the listener
     */
    public void addTutorialCompleteListener(JitTutorial.TutorialCompleteListener listener) {
        tutorialCompleteListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textLayout = ((LinearLayout) findViewById(R.id.jit_tutorial_text_layout));
        titleView = (TextView) findViewById(R.id.jit_tutorial_title);
        descriptionView = (TextView) findViewById(R.id.jit_tutorial_description);
        skipButton = (TextView) findViewById(R.id.jit_tutorial_skip);
        accessibleTargetView = findViewById(R.id.jit_tutorial_accessible_target_view);

        // Prevent click events from passing through the skip button.
        // Respond to clicks by dismissing the tutorial.
        skipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Must run before exitTutorial, which moves the index past the end so no current
                // step remains.
                getCurrentStep().setActive(JitTutorialView.this, false);
                exitTutorial(true);
            }
        });

        getViewTreeObserver().addOnGlobalLayoutListener
                (new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Removed first so the tutorial starts exactly once, on the first layout,
                        // when the view size needed for target rects is known.
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        nextStep();
                    }
                });
    }

    private void updateShowSoftkeyBar() {
        // Mode value 0 when the step wants the soft key bar shown, 1 otherwise; it is only set
        // when it differs from the current value.
        int targetSystemUiMode = getCurrentStep().shouldShowSoftkeyBar() ? 0 : 1;

        if (AmazonScreenModes.getAmazonSystemUi(this) != targetSystemUiMode) {
            AmazonScreenModes.setAmazonSystemUi(this, targetSystemUiMode);
        }
    }

    private void exitTutorial(final boolean skipped) {
        // Moving the index to the end makes isTutorialComplete true, so the announcement below
        // carries the completion text and the touch, hover and pulse paths stop reading a step.
        currentStepIndex = steps.size(); // No current step.

        // Before hiding the tutorial, announce that the tutorial is completed.
        sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT);

        if (tutorialCompleteListener != null) {
            tutorialCompleteListener.onTutorialComplete(skipped);
        }

        // Remove the view from its parent.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /**
     * Throws for index -1 or for any index at or past the end; callers check isTutorialComplete or
     * the index first.
     */
    private JitTutorialStep getCurrentStep() {
        return steps.get(currentStepIndex);
    }

    private void nextStep() {

        // The index starts at -1, so the first call has no previous step to deactivate.
        if (currentStepIndex >= 0) {
            getCurrentStep().setActive(this, false);
        }

        currentStepIndex++;

        // An empty step list exits on the first call and reports a non-skipped completion.
        if (isTutorialComplete()) {
            exitTutorial(false);
        } else {
            updateShowSoftkeyBar();

            requestFocus();
            JitTutorialStep step = getCurrentStep();
            step.setActive(this, true);
            if (step.shouldIncludeAccessibleTargetView()) {
                accessibleTargetView.setVisibility(VISIBLE);
            } else {
                accessibleTargetView.setVisibility(GONE);
            }

            getCurrentStep().getTargetView().setFocusable(true);
            AccessibilityManager accessibilityManager =
                    (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            String accessibilityDescription = step.getAccessibilityDescription();
            // The accessibility-specific description replaces the normal one only when it exists
            // and touch exploration is on.
            if (accessibilityDescription == null || !accessibilityManager.isTouchExplorationEnabled()) {
                accessibilityDescription = step.getDescription();
            }
            setText(step.getTitle(), accessibilityDescription);

            invalidate();
            fadeTo(TUTORIAL_SHOWING_ALPHA);

            if (step.isShowHighlightRect()) {
                dashAnimator.start();
            }

            final List<Pair<AnimatorSet, Integer>> animators =
                    getCurrentStep().getCustomizedAnimation();
            if (animators != null && !animators.isEmpty()) {
                for (final Pair<AnimatorSet, Integer> animator : animators) {
                    final AnimatorSet animatorSet = animator.first;
                    final int id = animator.second;
                    final View animView = findViewById(id);
                    // These views stay visible for the step; stopCustomizedAnimations hides them
                    // again with INVISIBLE.
                    if (animView.getVisibility() != VISIBLE) {
                        animView.setVisibility(VISIBLE);
                    }
                    animatorSet.setTarget(animView);
                    animatorSet.start();
                }
            }

            reLayoutPointingHandStyle();
        }
    }

    private boolean isTutorialComplete() {
        return currentStepIndex >= steps.size();
    }

    private void setText(String title, String description) {
        titleView.setText(title);
        descriptionView.setText(description);
    }

    /**
     * Get the number of steps in the tutorial.
     *
     * @return the number of steps in the tutorial.
     */
    public int getStepCount() {
        return steps.size();
    }

    private Rect getCurrentTargetRect(boolean includePadding) {
        return clampRectToScreen(getCurrentStep().getTargetRect(includePadding));
    }

    private int clampInt(int x, int lower, int upper) {
        return Math.min(upper, Math.max(lower, x));
    }

    /**
     * Mutates and returns the same Rect. Right and bottom are clamped to at least left and top, so
     * the size never goes negative: with width 1080, left -20 and right 1200 become 0 and 1080,
     * and left 1200, right 1300 become an empty rect at 1080.
     */
    private Rect clampRectToScreen(Rect r) {
        int width = getWidth();
        int height = getHeight();
        r.left = clampInt(r.left, 0, width);
        r.top = clampInt(r.top, 0, height);
        r.right = clampInt(r.right, r.left, width);
        r.bottom = clampInt(r.bottom, r.top, height);

        return r;
    }

    @Override
    public boolean onHoverEvent(final MotionEvent event) {
        // Returning true consumes the event outside the target; inside it false lets the event
        // reach the view underneath.
        return motionInTargetRect(event);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return motionInTargetRect(event);
    }

    /**
     * Accept or reject a motion event depending on whether it occurs inside the target
     * rect.
     *
     * @param event - motion event to examine
     * @return true if the tutorial is still running and the motion event occurs
     * <b>outside</b> the target rect; false otherwise.
     */
    private boolean motionInTargetRect(final MotionEvent event) {
        boolean result = false;
        if (!isTutorialComplete()) {
            Rect targetRect =
                    getCurrentTargetRect(getCurrentStep().shouldIncludePaddingInTouch());

            if (!targetRect.contains((int) event.getX(), (int) event.getY())) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void handle(JitTutorialStepProgressEvent event) {
        // Matched by identity; progress events from any other step are ignored.
        if (event.step == getCurrentStep()) {

            switch (event.state) {
                case STEP_COMPLETE:
                    // Must run before nextStep, which advances the index and would make
                    // getCurrentStep return the next step's animations.
                    stopCustomizedAnimations();
                    nextStep();
                    break;
                case STEP_IN_PROGRESS:
                    // The overlay fades out while the user works through the step and fades back
                    // in if the step is reset.
                    fadeTo(TUTORIAL_FADED_ALPHA);
                    break;
                case STEP_RESET:
                    fadeTo(TUTORIAL_SHOWING_ALPHA);
                    break;
            }
        }
    }

    private void stopCustomizedAnimations() {
        final List<Pair<AnimatorSet, Integer>> animators =
                getCurrentStep().getCustomizedAnimation();
        if (animators != null && !animators.isEmpty()) {
            for (final Pair<AnimatorSet, Integer> animator : animators) {
                animator.first.cancel();
                final View view = findViewById(animator.second);
                if (view.getVisibility() != INVISIBLE) {
                    view.setVisibility(INVISIBLE);
                }
            }
        }
    }

    private void fadeTo(float alpha) {
        float currentAlpha = getAlpha();
        // Nothing is started when the view already has the requested alpha.
        if (currentAlpha != alpha) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(this, "alpha",
                    currentAlpha, alpha);
            anim.setDuration(TUTORIAL_FADE_DURATION);
            anim.addListener(new Animations.AbstractAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Ending the pulse jumps the highlight alpha to its final value of 0, so no
                    // highlight remains once a fade begins.
                    dashAnimator.end();
                }
            });
            anim.start();
        }
    }

    private void arrangeText() {
        // Called from every draw, which can happen before inflation finishes or before the first
        // step starts.
        if (textLayout == null || currentStepIndex < 0) {
            return;
        }

        int dw = getWidth();
        int dh = getHeight();
        // WRAP_CONTENT is a negative flag, not a pixel width; it stays a flag unless a branch
        // below assigns a width.
        int tw = ViewGroup.LayoutParams.WRAP_CONTENT; // Initial default: wrap content, center
        int th = textLayout.getHeight();
        int tx = 0;
        // Vertical centering, e.g. dh 1920 and th 300 give ty 810.
        int ty = dh / 2 - th / 2;

        Rect targetRect = getCurrentTargetRect(true);
        int targetLeftWidth = targetRect.left;
        int targetWidth = targetRect.width();
        int targetRightWidth = dw - targetRect.right;

        int targetTopHight = targetRect.top;
        int targetHeight = targetRect.height();
        int targetBottomHeight = dh - targetRect.bottom;

        JitTutorialStep.JitTextLocation overridingLocation =
                getCurrentStep().getTextLocation();
        boolean isTextOverlayOnTarget = getCurrentStep().isTextOverlayOnTarget();

        if (overridingLocation != null) {
            switch (overridingLocation) {
                case ABOVE:
                    tx = 0;
                    ty = targetTopHight - th;
                    break;
                case BELOW:
                    tx = 0;
                    ty = targetTopHight + targetHeight;
                    // Make sure the layout is on the screen. If not, make it center align.
                    if (ty + th > dh) {
                        ty = dh / 2 - th / 2;
                    }
                    break;
                case LEFT:
                    tw = isTextOverlayOnTarget ? targetWidth : targetLeftWidth;
                    tx = 0;
                    ty = dh / 2 - th / 2;
                    break;
                case RIGHT:
                    tw = isTextOverlayOnTarget ?
                            dw - targetLeftWidth : targetRightWidth;
                    tx = isTextOverlayOnTarget ? targetLeftWidth : targetLeftWidth + targetWidth;
                    ty = dh / 2 - th / 2;
                    break;
                case CENTER:
                    tw = targetWidth;
                    tx = targetLeftWidth;
                    ty = targetTopHight + targetHeight / 2 - th / 2;
                    break;
                default:
                    tx = 0;
                    ty = 0;
                    break;
            }
        } else // Handles default location computation.
          // Choose where to put the text:
          // below, above, or beside the target
          // (in decreasing order of preference).
          // We want to preserve the target area so
          // the user can interact with it if possible,
          // so we don't want to put the text over it.
        {
            // A side is used only when the full text height fits there.
            if (th <= targetBottomHeight) {
                tx = 0;
                ty = targetTopHight + targetHeight;
            } else if (th <= targetTopHight) {
                tx = 0;
                ty = targetTopHight - th;
            } else // No space on top or bottom,
                // so put the text beside the target, vertically centered,
                // using the wider side (at least a quarter of the target width).
            {
                int widestSideWidth = Math.max(targetLeftWidth, targetRightWidth);
                // Left 100, right 300, target 800: quarter 200, so tw is 300 on the right. Target
                // 1600, left 100, right 200: quarter 400 wins and the text overlaps the target
                // from its left edge. When both sides are equal, the left one is chosen.
                int largestUncoveredWidth = Math.max(targetWidth / 4, widestSideWidth);
                tw = largestUncoveredWidth;
                if (largestUncoveredWidth == targetLeftWidth) {
                    tx = 0;
                } else if (largestUncoveredWidth == targetRightWidth) {
                    tx = targetLeftWidth + targetWidth;
                } else {
                    tx = targetLeftWidth;
                }
                ty = dh / 2 - th / 2;
            }
        }
        // Position the text and apply the new width; setting the layout params
        // requests a new layout.
        textLayout.setX(tx);
        textLayout.setY(ty);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textLayout.getLayoutParams();
        params.width = tw;
        textLayout.setLayoutParams(params);

        arrangeAccessibleTargetView();
    }

    /**
     * Positions the accessible target view over the current target rect by setting its
     * margins and size.
     */
    private void arrangeAccessibleTargetView() {
        // Only the layout params are updated here; visibility is set per step in nextStep.
        if (getCurrentStep().shouldIncludeAccessibleTargetView()) {
            Rect targetRect = getCurrentTargetRect(true);
            FrameLayout.LayoutParams targetViewParams = (FrameLayout.LayoutParams)
                    accessibleTargetView.getLayoutParams();
            targetViewParams.leftMargin = targetRect.left;
            targetViewParams.topMargin = targetRect.top;
            targetViewParams.width = targetRect.width();
            targetViewParams.height = targetRect.height();
            accessibleTargetView.setLayoutParams(targetViewParams);
        }
    }

    @Override
    protected void dispatchDraw(android.graphics.Canvas canvas) {
        RectF targetRect = new RectF(getCurrentTargetRect(true));

        // The cached overlay is rebuilt only when missing, after a configuration change, or when
        // the view size changes; otherwise it is reused each frame.
        if (drawBitmap == null || redrawOverlay || drawBitmap.getWidth() != getWidth()
                || drawBitmap.getHeight() != getHeight()) {
            drawBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(drawBitmap);
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(drawCanvas);

            redrawOverlay = false;

            // The dotted outline is baked into the cached bitmap, so it is only drawn when the
            // bitmap is rebuilt.
            if (getCurrentStep().isShowDotedLines()) {
                drawCanvas.drawRoundRect(targetRect, targetRectCornerRadius,
                        targetRectCornerRadius, strokePaint);
            }
        }

        if (getCurrentStep().isShowHighlightRect()) {
            // Clearing the hole on every frame also wipes the previous frame's highlight, so
            // highlight alpha does not pile up across frames.
            drawCanvas.drawRoundRect(targetRect, targetRectCornerRadius, targetRectCornerRadius,
                    erasePaint);

            if (targetRectHighlightPaint.getAlpha() > 0) {
                drawCanvas.drawRoundRect(targetRect, targetRectCornerRadius, targetRectCornerRadius,
                        targetRectHighlightPaint);
            }
        }

        // The overlay is drawn before the children, so the text, skip button and pointing hand
        // appear above it.
        canvas.drawBitmap(drawBitmap, 0, 0, null);

        // Text placement is recomputed on every draw from the current target rect.
        arrangeText();

        super.dispatchDraw(canvas);
    }

    /**
     * If the current step has a pointing hand, re-applies its gravity, translation and
     * rotation from the pointing hand style.
     */
    public void reLayoutPointingHandStyle() {
        int pointingViewId = getCurrentStep().getPointingHandId();
        // -1 marks a step without a pointing hand.
        if (pointingViewId != -1) {
            View pointingHand = findViewById(pointingViewId);
            assert pointingHand != null;
            // Always reads the same style; the indices 0 to 3 below follow the order of this
            // attribute array.
            TypedArray pointingStyle = getContext().obtainStyledAttributes(
                    R.style.JitTutorialOptionMenuHand,
                    new int[]{
                            android.R.attr.gravity,
                            android.R.attr.translationX,
                            android.R.attr.translationY,
                            android.R.attr.rotation});
            int gravity = pointingStyle.getInteger(0, Gravity.CENTER);
            float translationX = pointingStyle.getDimension(1, 0);
            float translationY = pointingStyle.getDimension(2, 0);
            float rotation = pointingStyle.getFloat(3, 0);
            pointingHand.setTranslationX(translationX);
            pointingHand.setTranslationY(translationY);
            pointingHand.setRotation(rotation);
            pointingHand.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    gravity));
            // TypedArray must be recycled after its last read.
            pointingStyle.recycle();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Regenerate the overlay bitmap on the next draw.
        redrawOverlay = true;
        super.onConfigurationChanged(newConfig);
        // Re-reads the style so dimensions for the new configuration are applied.
        reLayoutPointingHandStyle();
    }
}
