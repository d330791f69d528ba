package amazon.fluid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;

/**
 * Presents a particular representation state.
 * @see ViewPresenterFactory
 */
public abstract class AbstractViewStatePresenter<V extends View, S extends State> {

    /**
     * The view showing the states; made by {@link #create(Context)}.
     */
    public V mStatePresentation;
    /**
     * Style of the presentation, also read for its margins and drawables.
     */
    public int mStyleResourceId;
    /**
     * The presented states, by state id.
     */
    public final SparseArray<S> mStates = new SparseArray<>();
    /**
     * Where the container places the presentation: an {@link AnchorLayout.LayoutParams} in a cover
     * container, a {@link RowStateContainer.RowAnchorPoint} in a row.
     */
    public Object mAnchorPoint;

    /**
     * Creates the presentation.
     * @param context {@link android.content.Context} reference used to present the representation
     */
    public abstract void create(final Context context);

    /**
     * Updates this presenter.
     * @param context {@link android.content.Context} reference used to present the representation
     */
    public void update(final Context context) {
        mStatePresentation.setContentDescription(getContentDescription());
    }

    /**
     * What the presentation says to accessibility: by default the first state's description.
     */
    public CharSequence getContentDescription() {
        return mStates.size() > 0 ? mStates.valueAt(0).mContentDescription : null;
    }

    public Object getAnchorPoint() {
        return mAnchorPoint;
    }

    public final S getState(int stateId) {
        return mStates.get(stateId);
    }

    public final boolean isStateApplied(int stateId) {
        return mStates.indexOfKey(stateId) >= 0;
    }

    /**
     * The style's left, top, right and bottom margins, in pixels.
     */
    public static int[] getMarginsFromStyle(Context context, int styleResourceId) {
        TypedArray a = context.obtainStyledAttributes(styleResourceId, new int[] {
                android.R.attr.layout_marginLeft, android.R.attr.layout_marginTop,
                android.R.attr.layout_marginRight, android.R.attr.layout_marginBottom});
        int[] margins = new int[4];
        for (int i = 0; i < margins.length; i++) {
            margins[i] = a.getDimensionPixelSize(i, 0);
        }
        a.recycle();
        return margins;
    }

    public static int getResourceIdFromStyle(Context context, int styleResourceId, int attr) {
        TypedArray a = context.obtainStyledAttributes(styleResourceId, new int[] {attr});
        int resourceId = a.getResourceId(0, 0);
        a.recycle();
        return resourceId;
    }

    public static Drawable getDrawableFromStyle(Context context, int styleResourceId, int attr) {
        TypedArray a = context.obtainStyledAttributes(styleResourceId, new int[] {attr});
        Drawable drawable = a.getDrawable(0);
        a.recycle();
        return drawable;
    }
}
