/*
 * A row view that must be inflated from XML. The constructor builds a StateTransactionManager with
 * itself as both container and anchoring delegate, makes sure a row presenter factory exists for
 * the context, and wraps the context in the theme named by f_rowStateContainerStyle. After
 * inflation it finds its three badge containers by id. Pending state updates are flushed before
 * each measure and layout, and accessibility merges the badge containers' text into the row's
 * description.
 */
package amazon.fluid.widget;

import amazon.fluid.util.MultipleFocusableOnClickListener;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import gen.base_module.R;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * {@code RowStateContainer} is a {@link RelativeLayout} that hosts a primary, a secondary and
 * a tertiary badge container. Pending state updates are applied before measure and layout,
 * and the accessibility description merges the visible, non-clickable children of the badge
 * containers. It must be inflated from XML.
 * @see StateContainer
 */
public class RowStateContainer extends RelativeLayout implements StateContainer, AnchoringDelegate {

    public final ContextThemeWrapper mPresentationContext;
    public final StateTransactionManager mStateTransactionManager;

    public LinearLayout mPrimaryContainer;
    public LinearLayout mSecondaryContainer;
    public FrameLayout mTertiaryContainer;

    /**
     * Shared by every row; each newly built factory adds its associations here.
     */
    public static final PresenterCachePolicy CACHE_POLICY = new PresenterCachePolicy();
    /**
     * Keys are held weakly by Context and factories through WeakReference, so the map itself keeps
     * neither alive.
     */
    public static final WeakHashMap<Context, WeakReference<ViewPresenterFactory>> PRESENTER_FACTORIES =
            new WeakHashMap<>();

    public RowStateContainer(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.f_rowStateContainerStyle);

        // Without attrs the style resource cannot be read, so construction fails with
        // IllegalArgumentException.
        if(attrs != null) {
            SparseArray<AbstractViewStatePresenter> presenters = new SparseArray<>();
            mStateTransactionManager = new StateTransactionManager(this, this, CACHE_POLICY);

            WeakReference<ViewPresenterFactory> factoryRef = PRESENTER_FACTORIES.get(context);
            // A factory is built when none is cached for this context or the cached reference has
            // been cleared.
            if(factoryRef == null || factoryRef.get() == null) {
                RowPresenterFactory factory = new RowPresenterFactory(CACHE_POLICY);
                PRESENTER_FACTORIES.put(context, new WeakReference<ViewPresenterFactory>(factory));
            }



            // With a one-attribute array the value sits at index 0; -1 is returned when the attrs
            // give no resource.
            TypedArray theme = context.obtainStyledAttributes(attrs,
                    new int[]{R.attr.f_rowStateContainerStyle});
            int resId = theme.getResourceId(0, -1);
            theme.recycle();
            mPresentationContext = new ContextThemeWrapper(context, resId);

        } else {
            throw new IllegalArgumentException("RowStateContainer must be inflated from XML");
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        // Each id must exist with the cast type. A wrong type throws ClassCastException, and a
        // missing id leaves null, which the accessibility merge would then call getChildCount on.
        mPrimaryContainer = (LinearLayout) findViewById(R.id.f_primary_badge_container);
        mSecondaryContainer = (LinearLayout) findViewById(R.id.f_secondary_badge_container);
        mTertiaryContainer = (FrameLayout) findViewById(R.id.f_tertiary_badge_container);

        ImageView mImageView = (ImageView) findViewById(R.id.f_row_image);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Applies queued state changes before children are positioned; this also enforces the
        // UI-thread requirement.
        mStateTransactionManager.ensureStateTransactionsComplete();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Applies the same flush before measuring, so measured sizes include pending badge
        // changes.
        mStateTransactionManager.ensureStateTransactionsComplete();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Appends visible, non-clickable badge text to the description set by the superclass.
        StateContainerAccessibility.mergeIntoAccessibilityNodeInfo(
                info, this, mPrimaryContainer, mSecondaryContainer, mTertiaryContainer);
    }

    /**
     * Handle wrapping an {@link android.view.View.OnClickListener} to allow focus on clickable
     * children.
     * @param l
     *          The {@link View.OnClickListener} to be registered.
     * @see {@link amazon.fluid.util.MultipleFocusableOnClickListener}
     */
    @Override
    public final void setOnClickListener(OnClickListener l) {
        // Only non-null listeners that are not already wrappers get wrapped, so passing a wrapper
        // back in does not nest it; null clears the listener.
        if(l != null && !(l instanceof MultipleFocusableOnClickListener)) {
            super.setOnClickListener(new MultipleFocusableOnClickListener(l, null));
        }
        else {
            super.setOnClickListener(l);
        }
    }

    @Override
    public final ContextThemeWrapper getPresentationContext() {
        return mPresentationContext;
    }

    @Override
    public final void beginUpdate() {

    }

    /**
     * Where a presentation sits in a row's badge containers: the margins it is added with.
     */
    public static final class RowAnchorPoint {
        /**
         * Both dimensions wrap content, and every margin is 0 until set.
         */
        public final MarginLayoutParams mMarginLayoutParams =
                new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
