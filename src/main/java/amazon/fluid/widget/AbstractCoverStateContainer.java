/*
 * Shows a cover ImageView sized to its own measurement and hosts state presentations through a
 * StateTransactionManager, finishing pending state transactions before attach, detach, measure and
 * layout. Each instance builds a themed presentation context from its style. The static cache
 * policy, badge weight table and per-context presenter factories are shared by all instances. When
 * the container becomes focusable, clickable or long-clickable, a selectable background is created
 * once and drawn over the cover image's bounds, following press, focus, hotspot and drawable
 * state.
 */
package amazon.fluid.widget;

import amazon.fluid.util.MultipleFocusableOnClickListener;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;

import gen.base_module.R;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.WeakHashMap;

/**
 * The abstract root of the {@link StateContainer StateContainer} hierarchy for use with cover images.
 */
public abstract class AbstractCoverStateContainer extends AnchorLayout implements StateContainer, AnchoringDelegate {

    /**
     * Shared by every instance and by each factory made in the constructor, so associations added
     * there apply to all containers.
     */
    public static final PresenterCachePolicy CACHE_POLICY;
    public final ContextThemeWrapper mPresentationContext;
    public final StateTransactionManager mStateTransactionManager;

    public AbstractCoverStateContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mReMeasure = new HashSet<>();
        setClipToPadding(false);
        setWillNotDraw(true);
        mCoverImageMatrix = new Matrix();
        new SparseArray<>();
        mStateTransactionManager = new StateTransactionManager(this, this, CACHE_POLICY);

        // One presenter factory per context; all of them share the static cache policy.
        WeakHashMap<Context, WeakReference<ViewPresenterFactory>> factories = CoverStateContainer.PRESENTER_FACTORIES;
        WeakReference<ViewPresenterFactory> factoryRef = factories.get(context);
        // A new factory is made when none exists for this context or the weakly held one has been
        // collected.
        if (factoryRef == null || factoryRef.get() == null) {
            CoverPresenterFactory factory = new CoverPresenterFactory(CACHE_POLICY);
            // These associations are added to the shared static policy each time a fresh factory
            // is built.
            CACHE_POLICY.addAssociation(R.id.f_state_sample, R.id.f_state_saved, R.id.f_state_new);
            CACHE_POLICY.addAssociation(R.id.f_state_readable, R.id.f_state_audible, R.id.f_state_content_progress);
            factories.put(context, new WeakReference<>(factory));
        }

        // Index 0 holds the scale type, index 1 the presentation theme referenced by the style attribute.
        TypedArray styled = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.scaleType, defStyleAttr },
                defStyleAttr, R.style.Widget_Fluid_CoverStateContainer);
        // -1 when the style gives no presentation theme.
        int presentationTheme = styled.getResourceId(1, -1);
        // -1 when no scale type is set, which selects CENTER_INSIDE below.
        int scaleType = styled.getInt(0, -1);
        styled.recycle();
        mPresentationContext = new ContextThemeWrapper(context, presentationTheme);

        // Weights follow the badge z-order; the first entry gets weight 1.
        if (STATE_WEIGHTS.size() == 0) {
            // STATE_WEIGHTS is static, so only the first container built fills it; for an array of
            // three ids, they get weights 1, 2 and 3.
            TypedArray zOrder = context.getResources().obtainTypedArray(R.array.f_badgeZOrder);
            int length = zOrder.length();
            for (int index = 0; index < length; index++) {
                // An entry that is not a resource reference is stored under key -1.
                STATE_WEIGHTS.put(zOrder.getResourceId(index, -1), index + 1);
            }
            zOrder.recycle();
        }

        mCoverImage = new ImageView(context);
        mCoverImage.setAdjustViewBounds(true);
        if (scaleType != -1) {
            // The attribute's integer is used as an ordinal, so its values must follow ScaleType's
            // declaration order.
            mCoverImage.setScaleType(ImageView.ScaleType.values()[scaleType]);
        } else {
            mCoverImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        addView(mCoverImage, new AnchorLayout.LayoutParams(2, 2));
    }

    /**
     * Orders the applied states by their z-order weight.
     */
    @Override
    public final void beginUpdate() {
        // Sorts the manager's applied-state list in place.
        Collections.sort(mStateTransactionManager.mVirtualAppliedStates, STATE_WEIGHT_COMPARATOR);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // Children draw first, so the background ends up on top of the cover image and badges.
        super.dispatchDraw(canvas);
        if (mSelectableItemBackground != null) {
            // Bounds follow the cover image, not the container's full area.
            mSelectableItemBackground.setBounds(
                    mCoverImage.getLeft(), mCoverImage.getTop(), mCoverImage.getRight(), mCoverImage.getBottom());
            mSelectableItemBackground.draw(canvas);
        }
    }

    @Override
    public final void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (mSelectableItemBackground != null) {
            // Lets a hotspot-aware background follow the touch point.
            mSelectableItemBackground.setHotspot(x, y);
        }
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        // Only stateful drawables are updated; others ignore state.
        if (mSelectableItemBackground != null && mSelectableItemBackground.isStateful()) {
            mSelectableItemBackground.setState(getDrawableState());
        }
    }

    @Override
    public final ContextThemeWrapper getPresentationContext() {
        return mPresentationContext;
    }

    @Override
    public final void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (mSelectableItemBackground != null && mSelectableItemBackground.isStateful()) {
            mSelectableItemBackground.jumpToCurrentState();
        }
    }

    @Override
    public final void onAttachedToWindow() {
        // Completing pending transactions here, and in detach, measure and layout, means none are
        // still pending at those points.
        mStateTransactionManager.ensureStateTransactionsComplete();
        super.onAttachedToWindow();
    }

    @Override
    public final void onDetachedFromWindow() {
        mStateTransactionManager.ensureStateTransactionsComplete();
        super.onDetachedFromWindow();
    }

    @Override
    public final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (mSelectableItemBackground != null) {
            // Hiding and then showing with restart set restarts the background's animations on
            // each focus change.
            mSelectableItemBackground.setVisible(false, true);
            mSelectableItemBackground.setVisible(true, true);
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Adds the state container's details to the node information.
        StateContainerAccessibility.mergeIntoAccessibilityNodeInfo(info, this);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        mStateTransactionManager.ensureStateTransactionsComplete();
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cover image is measured with the container's own specs; its size then fixes the
        // container's size.
        mCoverImage.measure(widthMeasureSpec, heightMeasureSpec);
        // The matrix is rebuilt only for MATRIX scaling; other scale types position the drawable
        // themselves.
        if (mCoverImage.getScaleType() == ImageView.ScaleType.MATRIX) {
            // Fit the drawable inside the image, centered horizontally and aligned to the bottom.
            mCoverImageMatrix.reset();
            if (mCoverImage.getDrawable() != null) {
                int drawableWidth = mCoverImage.getDrawable().getIntrinsicWidth();
                int drawableHeight = mCoverImage.getDrawable().getIntrinsicHeight();
                int containerWidth = mCoverImage.getMeasuredWidth();
                int containerHeight = mCoverImage.getMeasuredHeight();

                // Scale image to fit within container bounds, maintaining aspect ratio
                float drawableScaleX = containerWidth * 1.0F / drawableWidth;
                float drawableScaleY = 1.0F * containerHeight / drawableHeight;
                // The smaller ratio fits the whole drawable: for 100x150 in 200x200, scaleX is 2,
                // scaleY about 1.33, so 1.33 gives about 133x200.
                float drawableScale = Math.min(drawableScaleX, drawableScaleY);
                mCoverImageMatrix.postScale(drawableScale, drawableScale);
                // Horizontal slack is split evenly and all vertical slack goes above, so in the
                // example x moves by about 33 and y by 0.
                mCoverImageMatrix.postTranslate(
                        (containerWidth - drawableWidth * drawableScale) / 2,
                        containerHeight - drawableHeight * drawableScale);
            }
            mCoverImage.setImageMatrix(mCoverImageMatrix);
        }
        int containerWidth = mCoverImage.getMeasuredWidth();
        int containerHeight = mCoverImage.getMeasuredHeight();

        // Pending transactions finish before the children are measured.
        mStateTransactionManager.ensureStateTransactionsComplete();
        // EXACTLY specs make the container exactly the cover image's measured size, whatever the
        // parent allowed.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(containerWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(containerHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public final void setClickable(boolean isClickable) {
        super.setClickable(isClickable);
        // setClickable, setFocusable and setLongClickable all call this; the background is built
        // only the first time and kept when the flags are later cleared.
        setupItemBackground();
    }

    @Override
    public final void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        setupItemBackground();
    }

    @Override
    public final void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Keep the cover image's size in step with the container's.
        mCoverImage.getLayoutParams().width = params.width;
        mCoverImage.getLayoutParams().height = params.height;
        // Passing the same params back applies the new width and height to the cover image.
        mCoverImage.setLayoutParams(mCoverImage.getLayoutParams());
    }

    @Override
    public final void setLongClickable(boolean isLongClickable) {
        super.setLongClickable(isLongClickable);
        setupItemBackground();
    }

    @Override
    public final void setOnClickListener(View.OnClickListener listener) {
        // Null and already-wrapped listeners pass through, so a listener is never wrapped twice.
        if (listener == null || listener instanceof MultipleFocusableOnClickListener) {
            super.setOnClickListener(listener);
        } else {
            super.setOnClickListener(new MultipleFocusableOnClickListener(
                    listener, getContext().getString(R.string.f_multiple_focusable_select_item)));
        }
    }

    @Override
    public final void setPressed(boolean pressed) {
        // Acts only on a real change of pressed state, so repeated calls don't restart the
        // transition.
        if (mSelectableItemBackground != null && isPressed() != pressed) {
            Drawable current = mSelectableItemBackground.getCurrent();
            if (current != null && current instanceof TransitionDrawable) {
                TransitionDrawable transition = (TransitionDrawable) current;
                if (pressed) {
                    // Start transition to pressed color, which should take the same amount of time as a long-press.
                    if (isLongClickable()) {
                        // The transition lasts as long as the long-press timeout, in milliseconds.
                        transition.startTransition(ViewConfiguration.getLongPressTimeout());
                    } else {
                        // Not long-clickable; no transition.
                        transition.resetTransition();
                    }
                } else {
                    transition.resetTransition();
                }
            }
        }
        // The pressed state is always passed on, whether or not a background exists.
        super.setPressed(pressed);
    }

    @Override
    public final boolean verifyDrawable(Drawable who) {
        // This is for support of selectable background drawable.  Presence of selectable background
        // drawable is dependent upon clickable, focusable, and long-clickable.
        return super.verifyDrawable(who) || who == mSelectableItemBackground;
    }

    /**
     * Child added first in the constructor; its measured size drives the container's size.
     */
    public final ImageView mCoverImage;
    /**
     * Reused on each measure pass instead of allocating a new matrix.
     */
    public final Matrix mCoverImageMatrix;
    // Null until the container becomes focusable, clickable or long-clickable.
    public Drawable mSelectableItemBackground;
    // Rejects every pair: a non-null entry fails the cast, two null entries fail the dereference.
    public static final Comparator STATE_WEIGHT_COMPARATOR = new Comparator() {
        @Override
        public final int compare(Object o1, Object o2) {
            if (o1 != null) {
                throw new ClassCastException();
            }
            if (o2 == null) {
                throw new NullPointerException();
            }
            throw new ClassCastException();
        }
    };
    /**
     * Maps a state resource id to its z-order weight; empty until the first constructor fills it.
     */
    public static final SparseIntArray STATE_WEIGHTS;

    public final void setupItemBackground() {
        // If the theme gives no drawable the field stays null, and the next flag change tries
        // again.
        if (this.mSelectableItemBackground == null
                && (isFocusable() || isClickable() || isLongClickable())) {
            int[] attrs = new int[] { R.attr.f_selectableGridItemBackground };
            TypedArray selectableItemBackground = getContext().obtainStyledAttributes(attrs);
            mSelectableItemBackground = selectableItemBackground.getDrawable(0);
            if (mSelectableItemBackground != null) {
                // Setting this view as callback lets the drawable invalidate it; verifyDrawable
                // accepts it for the same reason.
                mSelectableItemBackground.setCallback(this);
                // Made visible without restarting, so it starts in its current state.
                mSelectableItemBackground.setVisible(true, false);
            }
            selectableItemBackground.recycle();
        }
    }

    static {
        // Runs before any constructor, so every instance and factory sees the same policy object.
        CACHE_POLICY = new PresenterCachePolicy();

        // Global z-ordering for state representation (e.g., badges) -- see "public void beginUpdate()"
        STATE_WEIGHTS = new SparseIntArray();
    }
}
